/*
 * Stand-in for AgentWeb's AgentWebConfig (see AgentWeb.java): the debug switch LogUtils reads.
 */
package com.just.agentweb;

public class AgentWebConfig {

    public static boolean DEBUG = false;
}
