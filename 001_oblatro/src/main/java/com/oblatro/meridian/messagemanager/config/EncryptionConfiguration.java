/*
 * Builds the Jasypt string encryptor and the Decryptor that wraps it. The algorithm, key and fixed
 * IV are read directly from property files, not from the Spring environment.
 * getStandardPBEStringEncryptor first calls setConfigurationFromProperty to fill the fields. Only
 * then does getSimplePBEConfig copy them into the PBE config; calling it earlier would find them
 * null.
 */
package com.oblatro.meridian.messagemanager.config;

import com.oblatro.meridian.devtools.Text;
import com.oblatro.meridian.util.EncryptionProperties;

import javax.naming.ConfigurationException;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.PBEConfig;
import org.jasypt.encryption.pbe.config.SimplePBEConfig;
import org.jasypt.iv.StringFixedIvGenerator;
import org.jasypt.salt.RandomSaltGenerator;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EncryptionConfiguration {
		
	/**
	 * Set only by setConfigurationValue, after all three values have passed the non-blank check.
	 */
	private String algorithm;
	private String password;
	private String iv;
	
	/**
	 * The salt is random and the key is derived over 20 iterations. Both settings are fixed here
	 * rather than read from properties.
	 */
	private RandomSaltGenerator saltGenerator = new RandomSaltGenerator();
	private Integer keyObtentionIterations = 20; 
	
	

	private PBEConfig getSimplePBEConfig() {
		SimplePBEConfig simplePBEConfig = new SimplePBEConfig();
		simplePBEConfig.setAlgorithm(algorithm);
		simplePBEConfig.setPassword(password);
		simplePBEConfig.setSaltGenerator(this.saltGenerator);
		simplePBEConfig.setKeyObtentionIterations(keyObtentionIterations);
		return simplePBEConfig;
	}
	
	@Bean
	public Decryptor decryptor() throws ConfigurationException {
		// Inside this @Configuration class, the call goes through Spring's proxy, so the decryptor
		// wraps the container's encryptor bean.
		return new DecryptorImpl(getStandardPBEStringEncryptor());
	}
	
	@Bean
	public StandardPBEStringEncryptor getStandardPBEStringEncryptor() throws ConfigurationException {
		
		setConfigurationFromProperty();
		
		StandardPBEStringEncryptor standardPBEStringEncryptor = new StandardPBEStringEncryptor();
		standardPBEStringEncryptor.setConfig(getSimplePBEConfig());
		standardPBEStringEncryptor.setIvGenerator(new StringFixedIvGenerator(iv));
		
		return standardPBEStringEncryptor;
	}
	
	private void setConfigurationFromProperty() throws ConfigurationException {
		// The algorithm comes from legacy.properties, while the key and IV come from
		// application.properties. Both loaders are also given application.local.properties.
		EnvPropertiesLoader applicationProperties = new EnvPropertiesLoader(null,"application.properties","application.local.properties");
		EnvPropertiesLoader legacyProperties = new EnvPropertiesLoader(null,"legacy.properties","application.local.properties");
		String customAlgorithm = legacyProperties.getProperty(EncryptionProperties.ALGORITHM.getProperty());
		String customKey = applicationProperties.getProperty(EncryptionProperties.KEY.getProperty());
		String customIv = applicationProperties.getProperty(EncryptionProperties.IV.getProperty());
		setConfigurationValue(customAlgorithm, customIv, customKey);
	}

	private void setConfigurationValue(String customAlgorithm, String customIv, String customKey) throws ConfigurationException {
		// A blank value for any of the three stops bean creation with a ConfigurationException, so
		// no encryptor is built from partial settings.
		if(Text.isBlank(customAlgorithm) || Text.isBlank(customKey) || Text.isBlank(customIv) ) {
			throw new ConfigurationException("One or more of the encryption configuration is not set.");
		}
		else {
			this.password = customKey;
			this.iv = customIv;
			this.algorithm = customAlgorithm;
		}
	}
	
	
	
}
