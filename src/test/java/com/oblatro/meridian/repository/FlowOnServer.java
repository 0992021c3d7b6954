package com.oblatro.meridian.repository;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.oblatro.meridian.repository.extract.RepositoryExtractor;

/**
 * The test repository's flow in the main context: a file dropped into its input folder comes out mapped at the
 * other end and is kept in MESSAGES on the way. The main context must be started after {@link #deploy()}.
 */
public class FlowOnServer {

    static final String REPOSITORY = "src/test/resources/flows/demo-repository.xml";
    static final File JAR = new File("target/demo-repository/meridian-demo.mpm.generic.jar");
    static final File IN = new File("target/flows/in");
    static final File OUT = new File("target/flows/out");

    /**
     * Extracts the test repository with RepositoryExtractor's main, as a user would, and puts the jar's content on
     * the test class path (the class-path folder stands in for the jar on a server's class path).
     */
    static File deployRepository() throws Exception {
        RepositoryExtractor.main(new String[] {REPOSITORY});
        File classes = new File(FlowOnServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (JarFile jar = new JarFile(JAR)) {
            for (JarEntry entry : Collections.list(jar.entries())) {
                File target = new File(classes, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    target.getParentFile().mkdirs();
                    try (InputStream in = jar.getInputStream(entry)) {
                        Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
        return classes;
    }

    /** Deploys the repository and its flow's context file, for the main context to start with the flow. */
    public static void deploy() throws Exception {
        File classes = deployRepository();
        Files.copy(new File(classes, "flows/demo-flow.xml").toPath(), new File(classes, "flows/demo-context.xml").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        IN.mkdirs();
        OUT.mkdirs();
    }
}
