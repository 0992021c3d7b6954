/*
 * Loads the shipped currency and country lists through their readers and checks PropertyParser's
 * indexed-key and section syntax on inline text. The cache test first installs installation
 * properties with library mode set from a temporary file, then reads countries and currencies from
 * the cache without any database setup.
 */
package com.oblatro.meridian.devtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oblatro.meridian.userapi.domainobjects.payment.Country;
import com.oblatro.meridian.util.properties.MeridianInstallationProperties;
import com.oblatro.meridian.validation.swift.staticdata.StaticDataCacheImpl;

/**
 * The shipped currencies.txt and countries.txt as their readers load them through PropertyParser's
 * list syntax.
 */
public class StaticDataFilesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void currencyExLoadsShippedCurrencies() {
		// The expected decimal counts cover zero, two and three places.
		assertEquals(0, CurrencyEx.getInstance("JPY").getNumDecimal());
		assertEquals(2, CurrencyEx.getInstance("EUR").getNumDecimal());
		assertEquals(3, CurrencyEx.getInstance("KWD").getNumDecimal());
		// codes not in the file fall back to "UNK"
		assertEquals("UNK", CurrencyEx.getInstance("QQQ").getIsoCode());
	}

	@Test
	public void staticDataCacheLoadsCountriesWithoutDatabase() throws Exception {
		File config = folder.newFile("meridian.properties");
		FileWriter w = new FileWriter(config);
		w.write("meridian.libraryMode=true\n");
		w.close();
		// The installation properties are set here, before StaticDataCacheImpl.getInstance is
		// called below.
		MeridianInstallationProperties.setInstanceFromFileForMeridianLibrary(config.getPath(), null);

		StaticDataCacheImpl cache = StaticDataCacheImpl.getInstance();
		assertEquals("Korea, Republic of", ((Country) cache.getCountries().get("KR")).getCountryName());
		assertEquals(249, cache.getCountries().size());
		assertEquals(2, ((CurrencyEx) cache.getCurrencies().get("GBP")).getNumDecimal());
	}

	@Test
	public void listKeysFillElementsAndSectionsOverrideFields() throws Exception {
		// rows[1] fills index 1 only, so index 0 stays null; the [prd*] section applies because
		// "prd-1" matches it, so its rows[1].x replaces "base" while y keeps "kept".
		String text = "a.b=1\nrows[1].x=base\nrows[1].y=kept\n[prd*]\nrows[1].x=prd\n";
		Properties p = new PropertyParser(new StringReader(text), "prd-1").parse();
		assertEquals("1", p.getProperty("a.b"));
		List rows = (List) p.get("rows");
		assertNull(rows.get(0));
		assertEquals(Arrays.asList("prd", "kept"), Arrays.asList(((Map) rows.get(1)).values().toArray()));
	}
}
