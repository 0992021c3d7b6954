/*
 * Holds nine string fields, a name plus eight class-name settings, and persists them through a
 * data-access bean. The static read and find calls and the instance add, delete and update calls
 * each fetch that bean from the application context on every call, then pass it either the query
 * or this object. toString gives a labelled multi-line dump, while the static toXMLString renders
 * the same nine fields as flat XML elements under one root.
 */
package com.oblatro.meridian.userapi.domainobjects.payment;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.userapi.dataaccess.QueryByExample;
import com.oblatro.meridian.userapi.dataaccess.payment.MessageEnrichmentConfigDA;
import com.oblatro.meridian.userapi.domainobjects.AbstractDomainObject;
import com.oblatro.meridian.userapi.domainobjects.DomainObject;

import java.util.Collection;

import org.apache.log4j.Logger;

public class MessageEnrichmentConfig extends AbstractDomainObject implements Cloneable {

	private static final Logger logger = Logger.getLogger(MessageEnrichmentConfig.class);

	private String csmName;

	private String paymentClass;

	private String directDebitClass;

	private String returnClass;

	private String rejectClass;

	private String cancellationClass;

	private String positiveResolutionClass;

	private String negativeResolutionClass;

	private String reversalClass;

	@Override
	public long getDomainObjectIdentifier() {

		// Hash of the fully qualified class name, identical for every instance, so it identifies
		// the type only.
		return MessageEnrichmentConfig.class.getName().hashCode();
	}

	public void setCsmName(final String csmName) {

		this.csmName = csmName;
	}

	public String getCsmName() {

		return this.csmName;
	}

	public void setPaymentClass(final String paymentClass) {

		this.paymentClass = paymentClass;
	}

	public String getPaymentClass() {

		return this.paymentClass;
	}

	public void setDirectDebitClass(final String directDebitClass) {

		this.directDebitClass = directDebitClass;
	}

	public String getDirectDebitClass() {

		return this.directDebitClass;
	}

	public void setReturnClass(final String returnClass) {

		this.returnClass = returnClass;
	}

	public String getReturnClass() {

		return this.returnClass;
	}

	public void setRejectClass(final String rejectClass) {

		this.rejectClass = rejectClass;
	}

	public String getRejectClass() {

		return this.rejectClass;
	}

	public void setCancellationClass(final String cancellationClass) {

		this.cancellationClass = cancellationClass;
	}

	public String getCancellationClass() {

		return this.cancellationClass;
	}

	public void setPositiveResolutionClass(final String positiveResolutionClass) {

		this.positiveResolutionClass = positiveResolutionClass;
	}

	public String getPositiveResolutionClass() {

		return this.positiveResolutionClass;
	}

	public void setNegativeResolutionClass(final String negativeResolutionClass) {

		this.negativeResolutionClass = negativeResolutionClass;
	}

	public String getNegativeResolutionClass() {

		return this.negativeResolutionClass;
	}

	public String getReversalClass() {

		return this.reversalClass;
	}

	public void setReversalClass(String reversalClass) {

		this.reversalClass = reversalClass;
	}

	public static MessageEnrichmentConfig read(final QueryByExample qbe) {

		// Casts the bean's result, so a returned object of another domain type raises
		// ClassCastException; a null result passes through the cast unchanged.
		return (MessageEnrichmentConfig) AppContextManager.getBean(MessageEnrichmentConfigDA.class).read(qbe);
	}

	public static Collection<? extends DomainObject> find(final QueryByExample qbe) {

		// Returns the bean's collection as given; its elements are typed only as DomainObject
		// subtypes, so callers cast each one.
		return AppContextManager.getBean(MessageEnrichmentConfigDA.class).find(qbe);
	}

	@Override
	public long add() {

		// Passes this object to the bean and returns the bean's value unchanged; delete and update
		// below work the same way.
		return AppContextManager.getBean(MessageEnrichmentConfigDA.class).add(this);
	}

	@Override
	public boolean delete() {

		return AppContextManager.getBean(MessageEnrichmentConfigDA.class).delete(this);
	}

	@Override
	public int update() {

		return AppContextManager.getBean(MessageEnrichmentConfigDA.class).update(this);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {

		// If the call reaches Object.clone, implementing Cloneable lets it copy the fields rather
		// than throw CloneNotSupportedException; the copied String fields are shared, which does
		// no harm because Strings cannot change.
		return super.clone();
	}

	@Override
	public String toString() {

		// Builds one line per field in declaration order, for example CsmName= abc followed by a
		// newline, and writes null for an unset field; no newline follows the closing bracket.
		final StringBuilder bldrDomObj = new StringBuilder();

		bldrDomObj.append("MessageEnrichmentConfig[ \n");

		if (this.getCsmName() != null) {

			bldrDomObj.append("CsmName= " + this.getCsmName() + "\n");
		}
		else {

			bldrDomObj.append("CsmName= null\n");
		}

		if (this.getPaymentClass() != null) {

			bldrDomObj.append("PaymentClass= " + this.getPaymentClass() + "\n");
		}
		else {

			bldrDomObj.append("PaymentClass= null\n");
		}

		if (this.getDirectDebitClass() != null) {

			bldrDomObj.append("DirectDebitClass= " + this.getDirectDebitClass() + "\n");
		}
		else {

			bldrDomObj.append("DirectDebitClass= null\n");
		}

		if (this.getReturnClass() != null) {

			bldrDomObj.append("ReturnClass= " + this.getReturnClass() + "\n");
		}
		else {

			bldrDomObj.append("ReturnClass= null\n");
		}

		if (this.getRejectClass() != null) {

			bldrDomObj.append("RejectClass= " + this.getRejectClass() + "\n");
		}
		else {

			bldrDomObj.append("RejectClass= null\n");
		}

		if (this.getCancellationClass() != null) {

			bldrDomObj.append("CancellationClass= " + this.getCancellationClass() + "\n");
		}
		else {

			bldrDomObj.append("CancellationClass= null\n");
		}

		if (this.getPositiveResolutionClass() != null) {

			bldrDomObj.append("PositiveResolutionClass= " + this.getPositiveResolutionClass() + "\n");
		}
		else {

			bldrDomObj.append("PositiveResolutionClass= null\n");
		}

		if (this.getNegativeResolutionClass() != null) {

			bldrDomObj.append("NegativeResolutionClass= " + this.getNegativeResolutionClass() + "\n");
		}
		else {

			bldrDomObj.append("NegativeResolutionClass= null\n");
		}

		if (this.getReversalClass() != null) {

			bldrDomObj.append("ReversalClass= " + this.getReversalClass() + "\n");
		}
		else {

			bldrDomObj.append("ReversalClass= null\n");
		}

		bldrDomObj.append("]");

		return bldrDomObj.toString();
	}

	/**
	 * For an input object of type MessageEnrichmentConfig this method will
	 * convert the object into a xml string, otherwise it will return null
	 * 
	 * @param object
	 *            the object to convert into xml
	 * 
	 * @return an xml string for the object
	 */
	public static String toXMLString(Object object) {

		// instanceof is false for null, so a null argument also returns null rather than throwing.
		if (!(object instanceof MessageEnrichmentConfig)) {

			return null;
		}

		MessageEnrichmentConfig objMessageEnrichmentConfig = (MessageEnrichmentConfig) object;

		final String NEW_LINE = "\n";
		final String TAB = "\t";

		StringBuilder builder = new StringBuilder();

		// Element names are the class or field names lowercased, so the root is
		// messageenrichmentconfig and the first child is csmname.
		String rootKey = MessageEnrichmentConfig.class.getSimpleName().toLowerCase();

		builder.append("<").append(rootKey).append(">");

		builder.append(NEW_LINE);

		// CsmName
		builder.append(TAB);
		String key = "csmName".toLowerCase();
		builder.append("<").append(key).append(">");
		// Fields are read directly, not through getters; StringBuilder appends a null field as the
		// text null, giving <csmname>null</csmname>.
		builder.append(objMessageEnrichmentConfig.csmName);
		builder.append("</").append(key).append(">");
		builder.append(NEW_LINE);

		// PaymentClass
		builder.append(TAB);
		// Each block repeats the same steps for the next field and reuses key, so a new field
		// needs a block here and a branch in toString.
		key = "paymentClass".toLowerCase();
		builder.append("<").append(key).append(">");
		builder.append(objMessageEnrichmentConfig.paymentClass);
		builder.append("</").append(key).append(">");
		builder.append(NEW_LINE);

		// DirectDebitClass
		builder.append(TAB);
		key = "directDebitClass".toLowerCase();
		builder.append("<").append(key).append(">");
		builder.append(objMessageEnrichmentConfig.directDebitClass);
		builder.append("</").append(key).append(">");
		builder.append(NEW_LINE);

		// ReturnClass
		builder.append(TAB);
		key = "returnClass".toLowerCase();
		builder.append("<").append(key).append(">");
		builder.append(objMessageEnrichmentConfig.returnClass);
		builder.append("</").append(key).append(">");
		builder.append(NEW_LINE);

		// RejectClass
		builder.append(TAB);
		key = "rejectClass".toLowerCase();
		builder.append("<").append(key).append(">");
		builder.append(objMessageEnrichmentConfig.rejectClass);
		builder.append("</").append(key).append(">");
		builder.append(NEW_LINE);

		// CancellationClass
		builder.append(TAB);
		key = "cancellationClass".toLowerCase();
		builder.append("<").append(key).append(">");
		builder.append(objMessageEnrichmentConfig.cancellationClass);
		builder.append("</").append(key).append(">");
		builder.append(NEW_LINE);

		// PositiveResolutionClass
		builder.append(TAB);
		key = "positiveResolutionClass".toLowerCase();
		builder.append("<").append(key).append(">");
		builder.append(objMessageEnrichmentConfig.positiveResolutionClass);
		builder.append("</").append(key).append(">");
		builder.append(NEW_LINE);

		// NegativeResolutionClass
		builder.append(TAB);
		key = "negativeResolutionClass".toLowerCase();
		builder.append("<").append(key).append(">");
		builder.append(objMessageEnrichmentConfig.negativeResolutionClass);
		builder.append("</").append(key).append(">");
		builder.append(NEW_LINE);

		// ReversalClass
		builder.append(TAB);
		key = "reversalClass".toLowerCase();
		builder.append("<").append(key).append(">");
		builder.append(objMessageEnrichmentConfig.reversalClass);
		builder.append("</").append(key).append(">");
		builder.append(NEW_LINE);

		// The output ends with the closing root tag and a newline, and each child line starts with
		// one tab; with csmName set to abc, a result begins with <messageenrichmentconfig>, a
		// newline, a tab and <csmname>abc</csmname>.
		builder.append("</").append(rootKey).append(">");

		builder.append(NEW_LINE);

		return builder.toString();

	}
}
