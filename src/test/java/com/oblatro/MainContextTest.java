/*
 * Runs all the tests that need the main context as one JUnit suite, so the context is started only
 * once. The listed classes run in order, and ShutdownOnServer comes last so that it stops the
 * context after every other class has run. Before any of them, startMainContext() deploys the test
 * flows of the classes that have them and then starts the application through DefaultServer's
 * runMPMApp.
 */
package com.oblatro;

import com.oblatro.atm.message.AtmMessagesOnServer;
import com.oblatro.fbpm.bacs.BacsOnServer;
import com.oblatro.fbpm.ukfps.UkfpsOnServer;
import com.oblatro.meridian.control.ControlModuleOnServer;
import com.oblatro.meridian.management.FlowManagementOnServer;
import com.oblatro.meridian.repository.FlowOnServer;
import com.oblatro.meridian.repository.SwiftOnServer;
import com.oblatro.meridian.runtime.filter.OtherNetworksOnServer;
import com.oblatro.meridian.runtime.filter.TradeFinance.TradeFinanceOnServer;
import com.oblatro.meridian.runtime.message.sepa.SepaOnServer;
import com.oblatro.meridian.webservices.WebServicesOnServer;
import com.oblatro.mpm.AccountPostingOnServer;
import com.oblatro.mpm.ComplianceScreeningOnServer;
import com.oblatro.mpm.NodeSuspendAlertOnServer;
import com.oblatro.mpm.PaymentDecisionsOnServer;
import com.oblatro.mpm.jobowner.ScheduledJobsOnServer;
import com.oblatro.mpm.mapping.pacs01.EgachOnServer;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The tests that need the main context. It starts once for all of them, behind the licence gate,
 * the way DefaultServer.runMPMApp starts it once the licence context has published
 * LicenseConnectEvent, with the test repository's flow deployed; the last class stops it through
 * the shutdown socket.
 */
@RunWith(Suite.class)
@SuiteClasses({ MainContextStartOnServer.class, FlowOnServer.class, WebUiOnServer.class, MessageScreensOnServer.class,
        StaticDataWebOnServer.class, BatchFileAdminOnServer.class, FlowManagementOnServer.class, ControlModuleOnServer.class,
        WebServicesOnServer.class, SepaOnServer.class, PaymentDecisionsOnServer.class,
        ComplianceScreeningOnServer.class, AccountPostingOnServer.class, SetupScreensOnServer.class,
        MandateAuthorisationOnServer.class, ConsoleAndAdminReportsOnServer.class, SwiftOnServer.class, AtmMessagesOnServer.class,
        ScheduledJobsOnServer.class, TradeFinanceOnServer.class, LoginModesOnServer.class, BacsOnServer.class, NodeSuspendAlertOnServer.class, MandateFlowOnServer.class, FileActSetupOnServer.class, FedOnServer.class, UkfpsOnServer.class, EgachOnServer.class, FileActTransfersOnServer.class, OtherNetworksOnServer.class, ShutdownOnServer.class })
public class MainContextTest {

    // Runs once, before the first class in the suite.
    @BeforeClass
    public static void startMainContext() throws Exception {
        // The flows are deployed before the context starts, so they are already in the repository
        // when it loads.
        FlowOnServer.deploy();
        SepaOnServer.deploy();
        PaymentDecisionsOnServer.deploy();
        SwiftOnServer.deploy();
        AtmMessagesOnServer.deploy();
        TradeFinanceOnServer.deploy();
        MessageScreensOnServer.deploy();
        BacsOnServer.deploy();
        MandateFlowOnServer.deploy();
        WebServicesOnServer.deploy();
        FedOnServer.deploy();
        UkfpsOnServer.deploy();
        EgachOnServer.deploy();
        FileActTransfersOnServer.deploy();
        OtherNetworksOnServer.deploy();
        // runMPMApp is not public, so it is found and called by reflection.
        Method runMPMApp = DefaultServer.class.getDeclaredMethod("runMPMApp", String[].class);
        runMPMApp.setAccessible(true);
        // The cast to Object makes the empty String[] a single argument. Without it, invoke's
        // varargs would take the array as the argument list itself, and the call would pass zero
        // arguments to a method that needs one.
        runMPMApp.invoke(new DefaultServer(), (Object) new String[0]);
    }
}
