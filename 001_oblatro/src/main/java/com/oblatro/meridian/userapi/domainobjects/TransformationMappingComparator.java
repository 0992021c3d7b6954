/*
 * Orders mappings by host group id, then host id, currency, amount, network, source message type
 * and business category, each consulted only when all earlier ones tie.
 */
package com.oblatro.meridian.userapi.domainobjects;

import java.util.Comparator;

import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Comparator used to define the ordering between two given TransformationMapping instances.
 */
public class TransformationMappingComparator implements Comparator<TransformationMapping>
{
    public static final int COMPARE_ALL = 1;
    
    private int camparisonType;
    
    public TransformationMappingComparator(int camparisonType)
    {
        this.camparisonType = camparisonType;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int compare(TransformationMapping arg0, TransformationMapping arg1)
    {
        int value = -1;
        
        // The switch has only a default branch, so every comparison type, COMPARE_ALL included,
        // yields the same ordering.
        switch (camparisonType)
        {
                        
            default:
            {
                    // CompareToBuilder places nulls first and compares the rest with compareTo;
                    // fields outside this list, such as direction, never break a tie, so mappings
                    // that differ only there compare as 0.
                    value =
                        new CompareToBuilder()
                          .append(arg0.getHostgroupid(), arg1.getHostgroupid())
                          .append(arg0.getHostid(), arg1.getHostid())
                          .append(arg0.getCurrency(), arg1.getCurrency())
                          .append(arg0.getAmount(), arg1.getAmount())
                          .append(arg0.getNetwork(), arg1.getNetwork())
                          .append(arg0.getSourceMessageType(), arg1.getSourceMessageType())
                          .append(arg0.getBusinessCategory(), arg1.getBusinessCategory())
                          .toComparison();
                break;
            }
        }
        
        return value;
     }
}
