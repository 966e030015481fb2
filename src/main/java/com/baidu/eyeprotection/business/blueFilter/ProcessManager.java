/*
 * Scans /proc for all-digit directories, one per process id, and builds a Process record from each
 * directory's cmdline and cgroup files, both read through BlueFilterService.readFile. Each call
 * returns a fresh list; nothing is cached between calls.
 */
package com.baidu.eyeprotection.business.blueFilter;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the processes visible under /proc with their command line and scheduling policy.
 */
class ProcessManager {

    /**
     * Plain record filled in by getRunningProcesses through direct field writes.
     */
    static class Process {
        int pid;
        /**
         * "bg" for a process in the background cgroup, "fg" otherwise.
         */
        String policy;
        String name;
    }

    /**
     * Processes whose files cannot be read are left out.
     */
    static List<ProcessManager.Process> getRunningProcesses() {
        List<ProcessManager.Process> processes = new ArrayList<ProcessManager.Process>();
        File[] dirs = new File("/proc").listFiles();
        // listFiles returns null when /proc cannot be listed, and the result is then an empty list
        // instead of an exception.
        if (dirs == null) {
            return processes;
        }
        for (File dir : dirs) {
            // Only all-digit names are process directories, so entries such as self or net are
            // skipped.
            if (!dir.isDirectory() || !TextUtils.isDigitsOnly(dir.getName())) {
                continue;
            }
            try {
                ProcessManager.Process process = new ProcessManager.Process();
                process.pid = Integer.parseInt(dir.getName());
                // cmdline separates arguments with NUL bytes. trim removes them only at the ends,
                // so a name with several arguments keeps its inner NULs.
                process.name = BlueFilterService.readFile(new File(dir, "cmdline").getPath()).trim();
                String cgroup = BlueFilterService.readFile(new File(dir, "cgroup").getPath());
                // Any mention of bg_non_interactive anywhere in the cgroup file marks the whole
                // process as bg.
                process.policy = cgroup.contains("bg_non_interactive") ? "bg" : "fg";
                // The record is added only after both reads succeed, so a process that ends during
                // the scan is left out rather than half filled.
                processes.add(process);
            } catch (IOException e) {
            }
        }
        return processes;
    }
}
