/*
 * Identifies one unit of job ownership by a type string and a target string. Both take part in
 * equals and hashCode, so a key can be used to look up or compare ownership. The JobType
 * constructors turn a date, file, class, string list, or class plus properties and category into
 * the target string through the private toTarget helpers. They store the enum name as the type.
 * Every constructor ends in the two-string one, which rejects a null type or target.
 */
package com.oblatro.mpm.jobowner;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class JobKey {

    private String type;
    private String target;

    /**
     * Formats to the second in the JVM default time zone, so two dates within the same second give
     * the same key. The formatter is built per call because SimpleDateFormat keeps mutable state.
     */
    private static String toTarget(final Date target) {
        Validate.notNull(target, "target should not be null.");
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(target);
    }

    /**
     * A relative file is resolved against the current working directory, so the same relative path
     * can yield different keys from different directories.
     */
    private static String toTarget(final File target) {
        Validate.notNull(target, "target should not be null.");
        return target.getAbsolutePath();
    }

    /**
     * The fully qualified class name is used, so same-named classes in different packages stay
     * distinct.
     */
    private static String toTarget(final Class target) {
        Validate.notNull(target, "target should not be null.");
        return target.getName();
    }

    /**
     * Joins with colons; for example, targets "a", "b", "c" give "a:b:c". A null array and an
     * empty array are both rejected.
     */
    private static String toTarget(final String... targets) {
        Validate.notNull(targets, "target should not be null.");
        Validate.isTrue(targets.length > 0, "target length should not be 0.");
        return StringUtils.join(targets, ":");
    }

    /**
     * Appends only the property values, never the keys, in the map's iteration order, then the
     * category. For example, class Foo with properties {k=A} and category "daily" gives "<name of
     * Foo>:A:daily". A null or empty map adds nothing between class and category.
     */
    private static String toTarget(final Class target, final Map<Object, Object> properties, final String category) {
        Validate.notNull(category, "category should not be null.");
        final StringBuilder buf = new StringBuilder(toTarget(target));
        if (MapUtils.isNotEmpty(properties)) {
            for (final Map.Entry entry : properties.entrySet()) {
                buf.append(":");
                buf.append(entry.getValue());
            }
        }
        buf.append(":");
        buf.append(category);
        return buf.toString();
    }

    public JobKey(final String type, final String target) {
        Validate.notNull(type, "type should not be null.");
        Validate.notNull(target, "target should not be null.");
        this.type = type;
        this.target = target;
    }

    /**
     * With a single String argument, Java picks the (JobType, String) constructor below rather
     * than this varargs one. Both produce the same target.
     */
    public JobKey(final JobType jobType, final String... targets) {
        this(jobType, toTarget(targets));
    }

    public JobKey(final JobType jobType, final Class target) {
        this(jobType, toTarget(target));
    }

    public JobKey(final JobType jobType, final Class target, final Map<Object, Object> properties, final String category) {
        this(jobType, toTarget(target, properties, category));
    }

    /**
     * Passes null properties, so the target is just "<class name>:<category>".
     */
    public JobKey(final JobType jobType, final Class target, final String category) {
        this(jobType, toTarget(target, null, category));
    }

    public JobKey(final JobType jobType, final File target) {
        this(jobType, toTarget(target));
    }

    /**
     * The type is the enum constant's name, so this key equals one built with the same name string
     * through the two-string constructor.
     */
    public JobKey(final JobType jobType, final String target) {
        this(jobType.name(), target);
    }

    public JobKey(final JobType jobType, final Date target) {
        this(jobType, toTarget(target));
    }

    public String getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JobKey)) {
            return false;
        }

        final JobKey jobKey = (JobKey) o;

        // Two keys are equal exactly when both type and target strings match.
        return new EqualsBuilder()
                .append(this.type, jobKey.type)
                .append(this.target, jobKey.target)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal keys hash alike.
        return new HashCodeBuilder(17, 37)
                .append(this.type)
                .append(this.target)
                .toHashCode();
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("type", this.type)
                .append("target", this.target)
                .toString();
    }

}
