package com.oblatro.meridian.messagemanager.action.message.messagediff;

import java.util.HashMap;
import java.util.Map;

/**
 * FieldOrder represents order of Fields in a Message as well as
 * RepeatBlock.<br>
 * <br>
 *
 * If the tag name is not found, position returns zero.
 *
 *
 */

public class FieldOrder
{

    /**
     * Field or block name to its 1-based position; a repeated name keeps only its last position.
     */
    private Map<String,Integer> fieldMap = new HashMap<String,Integer>();

    /**
     * Default constructor.
     */
    public FieldOrder()
    {
    }

    /**
     * add method adds/overrides the tag name and position in Map.
     *
     * @param fieldName
     * @param position
     */

    public void add(String fieldName, int position)
    {
        fieldMap.put(fieldName, position);
    }

    /**
     * getOrder returns the position of tag in Map.
     *
     * @param fieldName -
     *            Name of the tag.
     *
     * @return order position. If the tag name is not found, position
     *         returns zero.
     */
    public int getOrder(String fieldName)
    {
        Integer pos = fieldMap.get(fieldName);
        // Zero means unknown, so all unknown names share position zero when sorted.
        return pos == null ? 0 : pos.intValue();
    }
}
