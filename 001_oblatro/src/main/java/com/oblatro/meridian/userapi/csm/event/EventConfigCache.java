/*
 * Holds event-id-to-code pairs read from EventConfig records once, when getInstance first builds
 * the singleton. Later lookups come from memory, so records changed afterwards are not seen.
 */
package com.oblatro.meridian.userapi.csm.event;

import com.oblatro.meridian.userapi.dataaccess.payment.QBEEventConfig;
import com.oblatro.meridian.userapi.domainobjects.payment.EventConfig;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class EventConfigCache
{

    private ConcurrentHashMap<String, String> map;
    private static EventConfigCache instance;

    private EventConfigCache()
    {
        initialize();
    }

    public static synchronized EventConfigCache getInstance()
    {
        if (instance == null)
        {
            instance = new EventConfigCache();
        }
        return instance;
    }
    
    private void initialize()
    {
        map = new ConcurrentHashMap<String, String>();
        QBEEventConfig qbe = new QBEEventConfig();
        List<EventConfig> eventConfigs = (List) EventConfig.find(qbe);
        for (EventConfig eventConfig : eventConfigs)
        {
           // A repeated event id keeps the last code read. A null id or code makes
           // ConcurrentHashMap throw NullPointerException.
           map.put(eventConfig.getEventId(), eventConfig.getCode());
        }
    }
    
    public String getEventCode(String eventId)
    {
        return map.get(eventId);
    }

}
