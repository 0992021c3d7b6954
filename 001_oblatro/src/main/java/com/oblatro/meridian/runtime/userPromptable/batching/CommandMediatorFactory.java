/*
 * Picks and builds the CommandMediator that drives a batch file processor. A mediator class name
 * configured on the processor takes precedence and is built reflectively. Otherwise the service
 * profile's service type selects one of six built-in mediators. Any other or blank service type
 * gets BatchFileCommandMediator.
 */
package com.oblatro.meridian.runtime.userPromptable.batching;

import com.oblatro.meridian.runtime.userPromptable.GenericDelegate;
import com.oblatro.meridian.runtime.userPromptable.bacs.command.BacsCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.BatchFileProcessor;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.BatchFileCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.batchfile.command.CommandMediator;
import com.oblatro.meridian.runtime.userPromptable.canonical.command.CanonicalCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.egach.command.EgACHCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.fileAct.FileProcessorService;
import com.oblatro.meridian.runtime.userPromptable.fileAct.ServiceProfileMap;
import com.oblatro.meridian.runtime.userPromptable.mandate.command.MandateCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.qatch.command.QatchCommandMediator;
import com.oblatro.meridian.runtime.userPromptable.sepa.command.SepaCommandMediator;

import java.lang.reflect.Constructor;

import org.apache.log4j.Logger;

public class CommandMediatorFactory {

	private static final Logger logger = Logger.getLogger(CommandMediatorFactory.class);

	private CommandMediatorFactory() {
	}

	public static CommandMediator getCommandMediator(FileProcessorService processorService,
			ServiceProfileMap.ServiceProfile objServiceProfile) {
		// The cast requires processorService to be a BatchFileProcessor; any other implementation
		// throws ClassCastException here.
		String commandMediatorClass = ((BatchFileProcessor)processorService).getCommandMediatorClass();
		if (commandMediatorClass != null && commandMediatorClass.trim().length() > 0) {
			try {
				Class clazz = Class.forName(commandMediatorClass);
				// The configured class needs a public constructor whose single parameter is
				// declared exactly as GenericDelegate; processorService is passed to it.
				Constructor commandMediatorConstructor = clazz.getConstructor(GenericDelegate.class);
				return (CommandMediator) commandMediatorConstructor.newInstance(processorService);
			} catch (Exception e) {
				String msg = "Exception occured while trying "
						+ "to create an instance of the CommandMediator class " + commandMediatorClass;
				logger.error(msg, e);
				throw new RuntimeException(msg, e);
			}
		}
		// The profile is only consulted when no mediator class is configured.
		String serviceType = objServiceProfile.getServiceType();
		if ((serviceType != null) && (serviceType.trim().length() > 0)) {
			// Matching ignores case, so "sepa" yields SepaCommandMediator, while "SLCBACS" is the
			// name that selects BacsCommandMediator.
			if (serviceType.equalsIgnoreCase("QATCH")) {
				return new QatchCommandMediator(processorService);
			} else if (serviceType.equalsIgnoreCase("Canonical")) {
				return new CanonicalCommandMediator(processorService);
			} else if (serviceType.equalsIgnoreCase("EgACH")) {
				return new EgACHCommandMediator(processorService);
			} else if (serviceType.equalsIgnoreCase("SEPA")) {
				return new SepaCommandMediator(processorService);
			} else if (serviceType.equalsIgnoreCase("SLCBACS")) {
				return new BacsCommandMediator(processorService);
			} else if (serviceType.equalsIgnoreCase("CoreMandate")) {
				return new MandateCommandMediator(processorService);
			}
		}
		return new BatchFileCommandMediator(processorService);

	}

}
