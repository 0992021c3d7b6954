/*
 * Looks up the ISO code in the basecurrency table for customer id 1. It uses a JdbcTemplate taken
 * once from EjbConfig when the class loads. getBaseCurrency is static, so the prototype scope
 * gives instances no template of their own.
 */
package com.oblatro.meridian.userapi.dataaccess;

import com.oblatro.meridian.devtools.CamelCaser;
import com.oblatro.meridian.messagemanager.ejb.EjbConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * A static data access helper class to fetch the customer base currency
 * 
 */

@Repository
@Scope("prototype")
public class BaseCurrencyDA {
    public static final String _revision = "$Id: BaseCurrencyDA.java,v 1.2 2011-04-13 14:22:44 devuser Exp $";
    private static final String GET_BASE_CURRENCY_DATA_SQL = "select isoCode from basecurrency where customerId = ?";

    private static final int[] GET_ARG_TYPES = {java.sql.Types.INTEGER};
    
    private static CamelCaser baseCurrencyCamelCaser = new CamelCaser("isoCode");
    /**
     * Resolved during static initialisation, so a failure in EjbConfig surfaces when the class is
     * first loaded, not at query time.
     */
    private static JdbcTemplate jt = (JdbcTemplate) EjbConfig.getEjbConfig(1L).getJdbcTemplate();

    /**
     * This method will return base currency
     * 
     * @return Base Currency
     * @throws DataAccessException
     */
    public static String getBaseCurrency() throws DataAccessException {
        // The customer id is fixed at 1 and bound as INTEGER per GET_ARG_TYPES.
        Object[] args = { new Integer(1) };
        List<String> result = jt.queryForList(GET_BASE_CURRENCY_DATA_SQL, args, GET_ARG_TYPES, String.class);
        // The first row is taken; with no matching row, get(0) throws IndexOutOfBoundsException.
        String baseCurrency = result.get(0);
        
        Map resultMap = new HashMap();
        resultMap.put("isoCode", baseCurrency);
        baseCurrencyCamelCaser.renameMap(resultMap);
        return baseCurrency;        
    }
}
