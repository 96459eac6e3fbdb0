/*
 * Runs the PluginAssistModuleTask Ant task on a temporary root: with core.jar present it writes
 * packing.txt, naming the jar and the class path; with a missing core jar it fails with a
 * BuildException.
 */
package com.fr.plugin.manage;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class PluginAssistModuleTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void run(String coreJar) {
        // Each run uses a new task on a bare Project, with root, core jar and class-path jar set
        // before execute.
        PluginAssistModuleTask task = new PluginAssistModuleTask();
        task.setProject(new Project());
        task.setRootPath(tmp.getRoot().getPath());
        task.setCoreJarName(coreJar);
        task.setClassPathJar("lib/cp.jar");
        task.execute();
    }

    @Test
    public void antTaskPacksThroughTheBridge() throws Exception {
        assertTrue(new File(tmp.getRoot(), "core.jar").createNewFile());
        run("core.jar");
        String report = new String(Files.readAllBytes(new File(tmp.getRoot(), "packing.txt").toPath()), "UTF-8");
        assertTrue(report, report.contains("core.jar") && report.contains("classpath=lib/cp.jar"));
        try {
            run("missing.jar");
            fail();
        } catch (BuildException expected) {
        }
    }
}
