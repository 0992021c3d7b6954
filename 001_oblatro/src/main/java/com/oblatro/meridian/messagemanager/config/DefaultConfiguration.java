/*
 * Sets up the message manager application in Spring. It scans a long list of packages for
 * components, imports the transaction setup and declares the beans that the rest of the
 * application looks up. Schedule and feature-flag properties feed one Quartz scheduler, which
 * registers up to three cron triggers, each gated by its own flag. Service profiles are loaded
 * from the message manager database inside a transactional template, once the datasource and
 * template beans exist. The embedded Tomcat is changed by an inner customizer that reads the same
 * properties loader: it adds an optional access log, and it requires confidential transport when
 * no HTTP port is set.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;
import com.oblatro.meridian.messagemanager.ejb.MessageManagerFacadeBean;
import com.oblatro.meridian.messagemanager.tx.TxAwareTemplate;
import com.oblatro.meridian.messagemanager.webapp.AppConfig;
import com.oblatro.meridian.runtime.remote.RepositoryInstanceFacadeBean;
import com.oblatro.meridian.runtime.repository.configuration.RepositoryControlConfigurationBean;
import com.oblatro.meridian.runtime.userPromptable.UserPromptable;
import com.oblatro.meridian.runtime.userPromptable.UserPromptableBean;
import com.oblatro.meridian.runtime.userPromptable.batchfile.chunk.BatchFileChunkCleanUpJob;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.userapi.MessageTransformerProperties;
import com.oblatro.mpm.emi.DefaultEMIConnectionFactoryImpl;
import com.oblatro.mpm.emi.EMIConnectionFactory;
import com.oblatro.mpm.emi.PublishJob;
import com.oblatro.mpm.jobowner.JobOwnerCleanupJob;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.catalina.Context;
import org.apache.catalina.valves.AccessLogValve;
import org.apache.commons.collections.CollectionUtils;
import org.apache.tomcat.util.descriptor.web.SecurityCollection;
import org.apache.tomcat.util.descriptor.web.SecurityConstraint;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.embedded.EmbeddedServletContainerFactory;
import org.springframework.boot.context.embedded.tomcat.TomcatContextCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

/**
 * Class-based proxies are enabled, so beans advised by aspects can still be injected by their
 * concrete classes. The imported TransactionConfiguration adds its beans to this same context.
 */
@Configuration
@ComponentScan(basePackages = { "com.oblatro.meridian.messagemanager.config",
	"com.oblatro.mpm.emi",
	"com.oblatro.mpm.rules",
	"com.oblatro.mpm.routing.rules",
	"com.oblatro.meridian.mpm.framework.dao.impl",
	"com.oblatro.meridian.runtime.userapi.batchfile",
	"com.oblatro.meridian.userapi.dataaccess",
	"com.oblatro.meridian.userapi.domainobjects",
	"com.oblatro.meridian.mc.dataaccess",
	"com.oblatro.mpm.jobowner",
	"com.oblatro.meridian.management.bfi",
	"com.oblatro.meridian.mapping.TradeFinance",
	"com.oblatro.meridian.messagemanager.action.message.uicomponents",
	"com.oblatro.meridian.runtime.alerts",
	"com.oblatro.meridian.runtime.database",
	"com.oblatro.meridian.runtime.filter",
	"com.oblatro.meridian.runtime.filter.account",
	"com.oblatro.meridian.runtime.filter.csm",
	"com.oblatro.meridian.runtime.filter.csm.fed",
	"com.oblatro.meridian.runtime.filter.csm.feedback",
	"com.oblatro.meridian.runtime.filter.csm.mandate",
	"com.oblatro.meridian.runtime.filter.csm.validation",
	"com.oblatro.meridian.runtime.filter.csm.validation.accountNumber",
	"com.oblatro.meridian.runtime.filter.csm.validation.sepa",
	"com.oblatro.meridian.runtime.filter.events",
	"com.oblatro.meridian.runtime.filter.onus",
	"com.oblatro.meridian.runtime.filter.message",
	"com.oblatro.meridian.runtime.filter.payment",
	"com.oblatro.meridian.runtime.message",
	"com.oblatro.meridian.runtime.message.pacs.adapter",
	"com.oblatro.meridian.runtime.message.pacs.adapter.message",
	"com.oblatro.meridian.runtime.message.pacs.adapter.message.factory",
	"com.oblatro.meridian.runtime.node",
	"com.oblatro.meridian.runtime.node.pojo.impl",
	"com.oblatro.meridian.runtime.userPromptable.command.pacs",
	"com.oblatro.meridian.userapi.csm",
	"com.oblatro.mpm.event",
	"com.oblatro.mpm.event.mandate",
	"com.oblatro.meridian.userapi.csm.event",
	"com.oblatro.meridian.userapi.csm.financialhub",
	"com.oblatro.meridian.userapi.csm.statusidentifier",
	"com.oblatro.meridian.userapi.csm.validation",
	"com.oblatro.meridian.runtime.userapi.chain.lau",
	"com.oblatro.meridian.runtime.userapi.chain.payment.paymentlimit",
	"com.oblatro.meridian.runtime.userapi.chain.payment.paymentpriority",
	"com.oblatro.meridian.runtime.userapi.chain.postingmethod",
	"com.oblatro.meridian.runtime.userapi.chain.transformationmapping",
	"com.oblatro.meridian.runtime.userapi.idgenerators",
	"com.oblatro.meridian.runtime.userapi.mandate",
	"com.oblatro.meridian.userapi.csm.accountposting",
	"com.oblatro.meridian.userapi.csm.accountposting.impl",
	"com.oblatro.meridian.userapi.csm.accountposting.debit",
	"com.oblatro.meridian.userapi.csm.accountposting.payment",
	"com.oblatro.meridian.userapi.csm.accountposting.reject.fed",
	"com.oblatro.meridian.userapi.csm.accountposting.reject.step2",
	"com.oblatro.meridian.userapi.message",
	"com.oblatro.meridian.util",
	"com.oblatro.meridian.util.csm",
	"com.oblatro.meridian.util.deployment",
	"com.oblatro.meridian.runtime.config",
	"com.oblatro.meridian.runtime.criteria",
	"com.oblatro.meridian.runtime.userapi.chain.mandate",
	"com.oblatro.meridian.runtime.userapi.chain.mandate.matcher",
	"com.oblatro.meridian.runtime.userapi.chain.payment.mandate",
	"com.oblatro.meridian.runtime.userapi.chain.transformationmapping",
	"com.oblatro.meridian.runtime.userapi.chain.defaultsettlementaccount",
	"com.oblatro.meridian.runtime.filter.TradeFinance",
	"com.oblatro.meridian.validation.swift.staticdata",
	"com.oblatro.meridian.validation.swift.filters",
	"com.oblatro.meridian.runtime.userPromptable.helpers",
	"com.oblatro.meridian.runtime.userPromptable.iso8583",
	"com.oblatro.meridian.control.management",
	"com.oblatro.meridian.util.ping",
	"com.oblatro.meridian.mpm.framework.filter",
	"com.oblatro.meridian.runtime.filter.cancellation",
	"com.oblatro.meridian.userapi.csm.releasedate",
	"com.oblatro.meridian.runtime.userapi.chain.payment.paymentrelease",
	"com.oblatro.meridian.runtime.filter.csm.qatch",
	"com.oblatro.meridian.util",
	"com.oblatro.meridian.userapi.dataaccess.csm",
	"com.oblatro.meridian.userapi.domainobjects.csm",
	"com.oblatro.meridian.messagemanager.action.message",
	"com.oblatro.meridian.runtime.userapi.chain.payment",
	"com.oblatro.meridian.messagemanager.action.message.creator",
	"com.oblatro.meridian.runtime.filter.financialhub",
	"com.oblatro.meridian.runtime.filter.isnosn",
	"com.oblatro.meridian.runtime.message.pain.adapter.message",
	"com.oblatro.meridian.util.filter",
	"com.oblatro.mpm.util",
	"com.oblatro.meridian.runtime.filter.csm.validation.swift.mapping",
	"com.oblatro.meridian.runtime.filter.pacs",
	"com.oblatro.meridian.runtime.filter.csm.sepa",
	"com.oblatro.mpm.routing.impl.mmmflow",
	"com.oblatro.meridian.userapi.dataaccess.payment",
	"com.oblatro.meridian.userapi.csm.extendedproperties",
	"com.oblatro.meridian.mpm.framework.routing.redButton",
	"com.oblatro.meridian.userapi.csm.extendedproperties",
	"com.oblatro.meridian.runtime.csm",
	"com.oblatro.meridian.messagemanager.scheduler",
	"com.oblatro.meridian.runtime.userPromptable.fileAct.command",
	"com.oblatro.meridian.runtime.userPromptable.batchfile",
	"com.oblatro.meridian.validation.swift.filters",
	"com.oblatro.meridian.userapi.rma",
	"com.oblatro.meridian.mpm.queueaction",
	"com.oblatro.meridian.devtools",
	"com.oblatro.meridian.util.csm.swift",
    "com.oblatro.meridian.runtime.csm.swift.feedback",
	"com.oblatro.meridian.runtime.filter.cover",
	"com.oblatro.meridian.runtime.filter.csm.bacs",
	"com.oblatro.meridian.runtime.userapi.unbatch.message.template",
	"com.oblatro.meridian.runtime.userPromptable",
	"com.oblatro.meridian.runtime.csm.enrichment",
	"com.oblatro.meridian.runtime.csm.enrichment.impl",
	"com.oblatro.meridian.runtime.filter.csm.validation.modulo",
	"com.oblatro.fbpm",
	"com.oblatro.fbpm.ukfps.webservices",
	"com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa",
	"com.oblatro.fbpm.ukfps.bankdirectory",
	"com.oblatro.meridian.mpm.framework.service",
	"com.oblatro.fbpm.bacs",
	"com.oblatro.meridian.runtime.userapi.pacs",
	"com.oblatro.mpm.routing.impl",
	"com.oblatro.fbpm.bacs.message",
	"com.oblatro.meridian.runtime.message.pacs.generator",
	"com.oblatro.fbpm.bacs.userPromptable.service.messagecollectors",
	"com.oblatro.meridian.runtime.userPromptable.batchfile.chunk",
	"com.oblatro.meridian.runtime.userPromptable.sepa.command",
	"com.oblatro.meridian.runtime.userapi.unbatch.pacs.template",
	"com.oblatro.meridian.runtime.userapi.batch.pacs.template.sepa",
	"com.oblatro.meridian.runtime.alerts",
	"com.oblatro.meridian.webservices.utils",
    "com.oblatro.meridian.runtime.userPromptable.fileAct",
	"com.oblatro.meridian.runtime.userPromptable.batchfile.action",
	"com.oblatro.meridian.runtime.userPromptable.batchfile.handler",
	"com.oblatro.meridian.messagemanager.security",
	"com.oblatro.meridian.util.switchablefeatures.impl"})
@Import(TransactionConfiguration.class)
@EnableAspectJAutoProxy(proxyTargetClass = true)
public class DefaultConfiguration extends MPMConfiguration {
	// Used only by the Tomcat customizer, to report where access logs are written.
	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultConfiguration.class);

	// Supplies the repository name and the service profile expiry, while propLoader below supplies
	// the Tomcat settings.
	@Autowired
	private Environment env;
	
	@Autowired
	private EnvPropertiesLoader propLoader;

	// The cron placeholders have no default. Each one must therefore resolve even when its job is
	// switched off, because the field is injected whatever the flag says.
	@Value("${emi.publish.schedule}")
	private String publishJobCron;

	@Value("${job.owner.cleanup.schedule}")
	private String jobOwnerCron;

	// EMI publishing and chunk clean-up run unless they are turned off. The HA job-owner clean-up
	// runs only when ha.nodes.enabled is true.
	@Value("${emi.enabled:true}")
	private boolean emiEnabled;

	@Value("${ha.nodes.enabled:false}")
	private boolean haEnabled;

	@Value("${chunk.cleanup.schedule}")
	private String batchFileChunkCleanUpCron;

	@Value("${chunk.cleanup.enabled:true}")
	private boolean chunkCleanupEnabled;

	// Names the integration flow after the meridian.repositoryName property. If that property is
	// unset, env.getProperty returns null and null is passed to the setter.
	@Bean
	public RepositoryInstanceFacadeBean getRepositoryInstanceFacadeBean() throws RemoteException {
		RepositoryInstanceFacadeBean repositoryInstanceFacadeBean = new RepositoryInstanceFacadeBean();
		repositoryInstanceFacadeBean.setIntegrationFlowName(env.getProperty("meridian.repositoryName"));
		return repositoryInstanceFacadeBean;
	}

	// A job detail only binds a job class; the matching trigger method below supplies the cron
	// timing.
	@Bean
	public JobDetailFactoryBean emiPublishJobDetail() {
		JobDetailFactoryBean bean = new JobDetailFactoryBean();
		bean.setJobClass(PublishJob.class);
		return bean;
	}
	
	@Bean
	public CronTriggerFactoryBean emiPublishCronTriggerFactoryBean() {
		CronTriggerFactoryBean bean = new CronTriggerFactoryBean();
		// Inside a @Configuration class, this call goes through Spring's proxy. The trigger
		// therefore uses the job detail the container manages, not a second copy.
		bean.setJobDetail(emiPublishJobDetail().getObject());
		bean.setCronExpression(publishJobCron);
		return bean;
	}

	@Bean
	public JobDetailFactoryBean jobOwnerCleanupJobDetail() {
		JobDetailFactoryBean bean = new JobDetailFactoryBean();
		bean.setJobClass(JobOwnerCleanupJob.class);
		return bean;
	}
	
	@Bean
	public CronTriggerFactoryBean jobOwnerCleanupCronTriggerFactoryBean() {
		CronTriggerFactoryBean bean = new CronTriggerFactoryBean();
		bean.setJobDetail(jobOwnerCleanupJobDetail().getObject());
		bean.setCronExpression(jobOwnerCron);
		return bean;
	}
	
	@Bean
	public JobDetailFactoryBean batchFileChunkCleanUpJobDetail() {
		JobDetailFactoryBean bean = new JobDetailFactoryBean();
		bean.setJobClass(BatchFileChunkCleanUpJob.class);
		return bean;
	}
	
	@Bean
	public CronTriggerFactoryBean batchFileChunkCleanUpCronTriggerFactoryBean() {
		CronTriggerFactoryBean bean = new CronTriggerFactoryBean();
		bean.setJobDetail(batchFileChunkCleanUpJobDetail().getObject());
		bean.setCronExpression(batchFileChunkCleanUpCron);
		return bean;
	}
	
	// Collects the triggers of the enabled jobs into one scheduler. Example: with the default
	// flags (HA off, EMI on, chunk clean-up on), the list holds the EMI publish trigger and the
	// chunk clean-up trigger, two in all.
	@Bean
	public SchedulerFactoryBean schedulerFactoryBean() {
		SchedulerFactoryBean bean = new SchedulerFactoryBean();
		List<Trigger> triggers = new ArrayList<>();

		if (haEnabled) {
			triggers.add(jobOwnerCleanupCronTriggerFactoryBean().getObject());
		}

		if (emiEnabled) {
			triggers.add(emiPublishCronTriggerFactoryBean().getObject());
		}

		if (chunkCleanupEnabled) {
			triggers.add(batchFileChunkCleanUpCronTriggerFactoryBean().getObject());
		}

		// When all three flags are off, the list stays empty and setTriggers is skipped, so the
		// scheduler is created with no triggers.
		if (CollectionUtils.isNotEmpty(triggers)) {
			bean.setTriggers(triggers.toArray(new Trigger[triggers.size()]));
		}
		
		return bean;
	}
	
	@Bean
	public EMIConnectionFactory emiConnectionFactory() {
		return new DefaultEMIConnectionFactoryImpl();
	}

	// Each of these beans is built with its no-argument constructor, with no further setup in this
	// class.
	@Bean
	public UserPromptable getUserPromptable() {
		return new UserPromptableBean();
	}

	@Bean
	public EjbConfig getEjbConfig() {
		return new EjbConfig();
	}

	@Bean
	public MessageManagerFacadeBean getMessageManagerFacadeBean() {
		return new MessageManagerFacadeBean();
	}

	@Bean
	public RepositoryControlConfigurationBean getRepositoryControlConfigurationBean() {
		return new RepositoryControlConfigurationBean();
	}
	
	@Bean
	public AppConfig getAppConfig() {
		return new AppConfig();
	}
	
	@Bean
	public MessageTransformerProperties getMessageTransformerProperties() {
		return new MessageTransformerProperties();
	}

	// DependsOn makes the container create the datasource context and the transactional template
	// first. The body needs both: it fetches the template through the static AppContextManager
	// lookup and reads the static message manager datasource, since neither arrives as a
	// parameter.
	@Bean
	@DependsOn({"datasourceContext", "txAwareTemplate"})
	public ServiceProfileMap serviceProfileMap() {
		TxAwareTemplate txAwareTemplate = AppContextManager.getBean(TxAwareTemplate.class);
		// The profiles load inside the template's callback. The map that the callback returns
		// becomes the bean.
		return txAwareTemplate.execute(() -> {
			// serviceProfiles.expiryTimeInSeconds must be set. A missing property comes back as a
			// null Integer, which cannot be unboxed into the int.
			int expiryTimeInSeconds = env.getProperty("serviceProfiles.expiryTimeInSeconds", Integer.class);
			ServiceProfileMap serviceProfileMap = new ServiceProfileMap(expiryTimeInSeconds);
			// A new JdbcTemplate over the message manager datasource is created just for this
			// one-time load.
			JdbcTemplate jdbcTemplate = new JdbcTemplate(DatasourceContext.getMessageManagerDataSource());
			serviceProfileMap.loadProfiles(jdbcTemplate);
			return serviceProfileMap;
		  });
	}

	@Bean
	public EmbeddedServletContainerFactory servletContainer() {
		// Passes the properties loader and the customizer below to the inherited
		// getDefaultServletContainer.
		return getDefaultServletContainer(propLoader, new CustomTomcatContextCustomizer());
	}
	
	// An inner, non-static class, so it reads the enclosing configuration's propLoader and LOGGER.
	private class CustomTomcatContextCustomizer implements TomcatContextCustomizer {
		
		@Override
		public void customize(Context cntxt) {
			// Adds an access log valve when enabled in the properties.
			boolean isTomcatAccessLogEnabled= Boolean.parseBoolean(propLoader.getProperty(ApplicationProperties.TOMCAT_ACCESS_LOG_ENABLED.getProperty()));
			
			// Boolean.parseBoolean treats a missing property as false. The access log stays off
			// unless the property reads true, in any letter case. Rename-on-rotate likewise
			// becomes false when its property is absent.
			if(isTomcatAccessLogEnabled) {
				AccessLogValve accessLogValve= new AccessLogValve();
				// The valve is tied to this context and added to its pipeline, so it records the
				// requests this application handles.
				accessLogValve.setContainer(cntxt);
				accessLogValve.setPattern(propLoader.getProperty(ApplicationProperties.TOMCAT_ACCESS_LOG_PATTERN.getProperty()));
				accessLogValve.setDirectory(propLoader.getProperty(ApplicationProperties.TOMCAT_ACCESS_LOG_DIRECTORY.getProperty()));
				accessLogValve.setPrefix(propLoader.getProperty(ApplicationProperties.TOMCAT_ACCESS_LOG_PREFIX.getProperty()));
				accessLogValve.setSuffix(propLoader.getProperty(ApplicationProperties.TOMCAT_ACCESS_LOG_SUFFIX.getProperty()));
				accessLogValve.setRenameOnRotate(Boolean.parseBoolean(propLoader.getProperty(ApplicationProperties.TOMCAT_ACCESS_LOG_RENAME_ON_ROTATE.getProperty())));
				cntxt.getPipeline().addValve(accessLogValve);
				LOGGER.info("Tomcat Access Log enabled at: " + accessLogValve.getDirectory());

			}
			
			// A request for a directory falls back to /index.jsp.
			cntxt.addWelcomeFile("/index.jsp");
			// Make sure we enable SSL, if running over Http is not
			// configured.
			if (Text.isBlank(propLoader.getProperty(ApplicationProperties.HTTP_PORT.getProperty()))) {
				SecurityConstraint constraint = new SecurityConstraint();
				SecurityCollection securityCollection = new SecurityCollection();
				securityCollection.setName("securedapp");
				securityCollection.addPattern("/*");
				constraint.addCollection(securityCollection);
				constraint.setUserConstraint("CONFIDENTIAL");
				cntxt.addConstraint(constraint);
			}
		}
	}

    // Built with its no-argument constructor; nothing else in this class configures it.
    @Bean
    public RepoSanityChecker getRepoSanityChecker() {
        return new RepoSanityChecker();
    }

}
