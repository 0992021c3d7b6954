/*
 * Boots the embedded server in two Spring Boot stages, both run with the same command-line
 * arguments. The first is a small license context built from the properties, license-connect,
 * build-version and encryption configurations. A listener on it sets an instance flag when a
 * LicenseConnectEvent arrives. The flag is checked after that context's run returns. Only if it is
 * set is the license context closed and the full application context started. After that context
 * refreshes, every ManagedServiceStarter bean in it is started.
 */
package com.oblatro;

import com.oblatro.meridian.management.bfi.ManagedServiceStarter;
import com.oblatro.meridian.messagemanager.config.BFMConfiguration;
import com.oblatro.meridian.messagemanager.config.BuildVersionConfiguration;
import com.oblatro.meridian.messagemanager.config.DatabaseVersionConfiguration;
import com.oblatro.meridian.messagemanager.config.DefaultConfiguration;
import com.oblatro.meridian.messagemanager.config.EncryptionConfiguration;
import com.oblatro.meridian.messagemanager.config.LicenseConnectConfiguration;
import com.oblatro.meridian.messagemanager.config.LicenseConnectEvent;
import com.oblatro.meridian.messagemanager.config.PropertiesConfiguration;
import com.oblatro.meridian.messagemanager.config.RepoConfiguration;
import com.oblatro.meridian.messagemanager.config.WebAppConfiguration;
import com.oblatro.meridian.messagemanager.config.WebServiceConfiguration;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.Banner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.XADataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.jms.JmsAutoConfiguration;
import org.springframework.boot.system.ApplicationPidFileWriter;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * <p>
 * Main class for starting embedded server.
 * </p>
 */
@EnableAutoConfiguration(exclude = { JmsAutoConfiguration.class, XADataSourceAutoConfiguration.class, DataSourceAutoConfiguration.class })
@ComponentScan
public class DefaultServer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultServer.class);
    // Set by the license-stage listener; it stays false unless a LicenseConnectEvent reaches that
    // listener during licenseApp.run, and then the main application is never started.
    private boolean isRunMPM = false;

    /**
     * <p>
     * Main method that starts the embedded server.
     * </p>
     *
     * @param args - command line arguments
     */
    public static void main(String[] args)
    {
        LOGGER.info("Starting embedded server ...");
        // The message below is logged whenever runLicenseApp returns, including when the license
        // event never arrived and the main application did not start.
        new DefaultServer().runLicenseApp(args);
        LOGGER.info("Server is started.");

    }

    /**
     * <p>
     * Run License app.
     * </p>
     *
     * @param args - from main method
     */
    private void runLicenseApp(String[] args)
    {
        LOGGER.info("Establishing license.");
        SpringApplication licenseApp = new SpringApplication(PropertiesConfiguration.class, LicenseConnectConfiguration.class, BuildVersionConfiguration.class,
                EncryptionConfiguration.class);
        licenseApp.setBannerMode(Banner.Mode.OFF);
        licenseApp.addListeners(new ApplicationListener<LicenseConnectEvent>()
        {
            @Override
            public void onApplicationEvent(LicenseConnectEvent event)
            {
                isRunMPM = true;
            }
        });
        // The flag is read only after run returns, so the event has to be published while this
        // context starts up; without it the license context stays open and nothing else is
        // started.
        final ConfigurableApplicationContext licenseAppContext = licenseApp.run(args);

        if(isRunMPM){
            // The license context is closed before the main one starts, so the two never run side
            // by side.
            licenseAppContext.close();
            LOGGER.info("License established");
            runMPMApp(args);
        }

    }

    /**
     * <p>
     * Run MPM app.
     * </p>
     *
     * @param args - from main method
     */
    private void runMPMApp(String[] args)
    {
        LOGGER.info("Starting application...");
        SpringApplication mpmApp = new SpringApplication(PropertiesConfiguration.class, BFMConfiguration.class, RepoConfiguration.class, DefaultConfiguration.class, DatabaseVersionConfiguration.class, WebAppConfiguration.class, WebServiceConfiguration.class, EncryptionConfiguration.class);
        mpmApp.setBannerMode(Banner.Mode.OFF);
        // Writes the process id to a file on startup, so external scripts can find the running
        // server.
        mpmApp.addListeners(new ApplicationPidFileWriter());
        mpmApp.addListeners(new ApplicationListener<ContextRefreshedEvent>()
        {
            @Override
            public void onApplicationEvent(ContextRefreshedEvent event)
            {
                // Runs on each ContextRefreshedEvent; starters are looked up in the context that
                // raised the event and started in the map's iteration order.
                Map<String, ManagedServiceStarter> starters = event.getApplicationContext().getBeansOfType(ManagedServiceStarter.class);
                for (ManagedServiceStarter starter : starters.values())
                {
                    try
                    {
                        starter.start();
                    }
                    catch (Exception e)
                    {
                        // An exception thrown from a listener during refresh propagates out of
                        // mpmApp.run, so one failing starter stops the whole application from
                        // starting.
                        throw new IllegalStateException(e.getMessage(), e);
                    }
                }
            }
        });
        final ConfigurableApplicationContext appContext = mpmApp.run(args);
        // Ties closing of the application context, and its beans' shutdown callbacks, to JVM
        // shutdown.
        appContext.registerShutdownHook();
    }

}
