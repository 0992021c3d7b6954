package com.oblatro.meridian.messagemanager.action.message.data;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/**
 * A schema field's regular expression with no markers goes through the generic regular
 * expression handler, which walks the parsed expression to size the input component.
 */
public class DisplayFormatTest {

    @Test
    public void genericHandlerSizesTheFieldFromTheParsedExpression() {
        List components = new DisplayFormat("^[a-z]{2}[1-8]{3,5}$", true, true).getComponents();
        assertEquals(1, components.size());
        assertEquals("Type 'REGEXPTEXT', size=5-7, extra='', optional=false", components.get(0).toString());

        // Literal text counts as fixed width; an optional group is not a quantifier, so its atoms count once each.
        components = new DisplayFormat("^AB[1-8]{4}(-x)?$", true, true).getComponents();
        assertEquals("Type 'REGEXPTEXT', size=8-8, extra='', optional=false", components.get(0).toString());

        // Fields longer than 45 characters are laid out over several lines of 35.
        components = new DisplayFormat("^.{1,100}$", true, true).getComponents();
        assertEquals("Type 'REGEXPTEXT', size=3x-1-100, extra='', optional=false", components.get(0).toString());
    }
}
