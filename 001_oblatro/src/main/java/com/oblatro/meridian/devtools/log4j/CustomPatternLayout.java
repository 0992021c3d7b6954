package com.oblatro.meridian.devtools.log4j;

import com.oblatro.meridian.devtools.Text;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.FormattingInfo;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Extends the Log4J PatternLayout and provides support for a new symbol
 * in the pattern when configuring appenders (%P) that will print the first
 * letter of the log priority.
 *
 */
public class CustomPatternLayout extends PatternLayout {

    //------------------------------------------------------------------------
    //                              METHODS
    //------------------------------------------------------------------------

    /**
     * Constructs a new CustomPatternLayout.
     */
    public CustomPatternLayout() {}

    /**
     * Constructs and configures a new CustomPatternLayout.
     *
     * @param pattern the pattern to configure the layout with
     */
    public CustomPatternLayout(String pattern) {
        super(pattern);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PatternParser createPatternParser(String pattern) {
        // A blank or null pattern falls back to "%m%n", so the parser always gets a pattern and
        // prints at least the message and a line separator.
        return new CustomPatternParser(
                   Text.isBlank(pattern) ? "%m%n" : pattern);
    }

    //------------------------------------------------------------------------
    //                          INNER CLASSES
    //------------------------------------------------------------------------

    /**
     * A pattern parser that adds support for the %P symbol in the
     * formation of converters.
     *
     */
    public static class CustomPatternParser extends PatternParser {

        /**
         * Constructs a new CustomPatternParser.
         *
         * @param pattern the pattern to parse
         */
        public CustomPatternParser(final String pattern) {
            super(pattern);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void finalizeConverter(final char c) {
            // Every other conversion character goes to the standard log4j handling, so %P is added
            // without changing any existing symbol.
            if (c == 'P') {
                // The converter takes no FormattingInfo here, so width and justification modifiers
                // written before %P have no effect.
                this.addConverter(new CustomPatternConverter());
            } else {
                super.finalizeConverter(c);
            }
        }
    }

    /**
     * A pattern converter that will take the first letter of a priority name.
     *
     */
    public static class CustomPatternConverter extends PatternConverter {

        /**
         * Constructs a new CustomPatternConverter.
         */
        public CustomPatternConverter() {
            super();
        }

        /**
         * Constructs a new CustomPatternConverter.
         *
         * @param fomrattingInfo the formatting info (ignored)
         */
        public CustomPatternConverter(final FormattingInfo fomrattingInfo) {
            super();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected String convert(final LoggingEvent loggingEvent) {
            // This gives the level's first letter, for example "W" for WARN and "E" for ERROR. A
            // level whose name is empty would throw here.
            return loggingEvent.getLevel().toString().substring(0, 1);
        }
    }
}
