/*
 * Builds the fromRecord and toRecord named parameters for a paged query from page-size and
 * page-number strings. The formulas depend on the payment manager database vendor, which is read
 * on every call and recorded in databaseVendor. For SQL Server the pair is an offset and a row
 * count. For other vendors it is an inclusive, 1-based record range.
 */
package com.oblatro.meridian.util.csm;

import com.oblatro.meridian.messagemanager.config.DatasourceContext;
import com.oblatro.meridian.userapi.dataaccess.DatabaseVendor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Component;

/**
 * Builds the record range parameters for paged queries, depending on the
 * database vendor.
 *
 */
@Component
@Scope("prototype")
public class PaginationHelperUtil
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PaginationHelperUtil.class);

    private String databaseVendor;

    public MapSqlParameterSource getPaginationParameters(String pageSize, String page)
    {
        String vendor = DatasourceContext.getPaymentManagerDatabaseVendor().toString();
        // The recorded vendor only reflects the latest call to getPaginationParameters.
        setDatabaseVendor(vendor);

        final MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("fromRecord", computeFromRecord(pageSize, page, vendor));
        parameters.addValue("toRecord", computeToRecord(pageSize, page, vendor));
        return parameters;
    }

    /**
     * Page numbers are 1-based. Non-numeric strings make Integer.parseInt throw
     * NumberFormatException.
     */
    private int computeFromRecord(String pageSize, String page, String vendor)
    {
        if (vendor.equalsIgnoreCase(DatabaseVendor.MSSQLSERVER.toString()))
        {
            // Example: page "3", pageSize "10" gives 20 here, which is the number of rows to skip.
            return ((Integer.parseInt(page) - 1) * Integer.parseInt(pageSize));
        }
        // Example: page "3", pageSize "10" gives (3-1)*10+1 = 21, the first record of the page.
        return ((Integer.parseInt(page) - 1) * Integer.parseInt(pageSize)) + 1;
    }

    private int computeToRecord(String pageSize, String page, String vendor)
    {
        if (vendor.equalsIgnoreCase(DatabaseVendor.MSSQLSERVER.toString()))
        {
            // On SQL Server this is the row count: 10 for pageSize "10", whatever the page.
            return Integer.parseInt(pageSize);
        }
        // Example: page "3", pageSize "10" gives 30, the last record, so the range is 21 to 30.
        return Integer.parseInt(page) * Integer.parseInt(pageSize);
    }

    /**
     * @return the databaseVendor
     */
    public String getDatabaseVendor()
    {
        return databaseVendor;
    }

    /**
     * @param vendor
     *            the databaseVendor to set
     */
    public void setDatabaseVendor(String vendor)
    {
        this.databaseVendor = vendor;
    }
}
