package com.oblatro.meridian.runtime.userPromptable.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatro.meridian.jexl.ast.TopLevelExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A criteria string is parsed and turned into the WHERE clause of a message query, as the
 * payment services and alerts do, with the fields of the "message" resource that
 * application.properties defines.
 */
public class QueryHelperTest {

    @Test
    public void criteriaBecomeSqlForTheVendor() throws Exception {
        TopLevelExpression expression = QueryHelper.stringToExpression(
            "all(amount > 1234, !like(transactionReference, \"O'B%\"), "
            + "valueDate >= dateValue(\"2020-03-01\", TZ_USER), isIn(messageId, \"1, 2\"), anyTrue(queue == \"Repair\", isNull(queue)))");
        List params = new ArrayList();
        Map context = new HashMap();
        context.put("userTimezone", "UTC");
        String sql = QueryHelper.expressionToSql("message", expression, params, context, "Oracle");
        assertEquals("(messages.amount > 1234"
            + " AND NOT (messages.transactionReference LIKE 'O''B%')"
            + " AND messages.valueDate >= TO_DATE('2020-03-01', 'YYYY-MM-DD')"
            + " AND messages.messageId IN (1, 2)"
            + " AND (messages.queue = 'Repair' OR messages.queue IS NULL))", sql);
        assertTrue(params.isEmpty());

        // Without a known vendor the date is bound as a parameter.
        sql = QueryHelper.expressionToSql("message", QueryHelper.stringToExpression("valueDate < dateValue(\"2020-03-01\", TZ_USER)"),
            params, context, "unknown");
        assertEquals("messages.valueDate < ?", sql);
        assertEquals(java.sql.Date.valueOf("2020-03-01"), params.get(0));
    }

    @Test(expected = java.text.ParseException.class)
    public void badCriteriaAreAParseException() throws Exception {
        QueryHelper.stringToExpression("all(amount > )");
    }
}
