/*
 * Generic PACS template factory whose reject messages use RejectPacsUnbatchTemplate, while all
 * other message kinds keep the generic templates.
 */
package com.oblatro.meridian.runtime.userapi.unbatch.pacs.template;

public class QATCHUnbatchTemplateFactory extends GenericUnbatchTemplateFactory {


	public QATCHUnbatchTemplateFactory() {
		super();
	}


	@Override
	public PacsUnbatchTemplate getRejectPacsUnbatchTemplate() {
		return new RejectPacsUnbatchTemplate();
	}

}
