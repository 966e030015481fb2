/*
 * Selects crash report files by their ".baircrash" suffix, so heap dumps written beside them as
 * ".bairhprof" are never listed or sent.
 */
package com.baidu.bair.impl.crash;

import java.io.File;
import java.io.FilenameFilter;

class CrashFileFilter implements FilenameFilter {
    final CrashReportFinder finder;

    CrashFileFilter( CrashReportFinder finder ) {
        this.finder = finder;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(".baircrash");
    }
}
