/*
 * Stand-in for AgentWeb's DefaultWebClient (see AgentWeb.java): only the setting the app passes.
 */
package com.just.agentweb;

public class DefaultWebClient {

    /**
     * Only DISALLOW here; AgentWeb also defines DERECT and ASK.
     */
    public enum OpenOtherPageWays {
        DISALLOW
    }
}
