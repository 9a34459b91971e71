package com.valnolin.mela.config.enumt;

/**
 * Picks which progress indicator a page shows.
 */
public enum PageLoadingEnum {

    // 正在加载 和 正在提交的两种进度指示器
    LOADING, COMMIT
}
