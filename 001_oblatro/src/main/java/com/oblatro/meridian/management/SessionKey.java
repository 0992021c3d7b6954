package com.oblatro.meridian.management;

import com.oblatro.meridian.messagemanager.config.AppContextManager;
import com.oblatro.meridian.messagemanager.config.EnvPropertiesLoader;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.Serializable;
import java.rmi.server.UID;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlValue;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * SessionKey is a class to carry information to provide a valid user,
 * backed by a signed JWT token.
 */

@XmlAccessorType(XmlAccessType.NONE)
public class SessionKey implements Serializable {
    public final static String _revision = "$Id: SessionKey.java,v 1.7 2005-06-03 15:40:50 devuser Exp $";

    /**
     * Tokens expire 86400000 ms after creation, which is 24 hours.
     */
    private static final long EXPIRATION_TIME = 86400000;
    private static final String SECRET_KEY = "secret.key";
    /**
     * Tokens whose session a logoff ended; isTokenValid refuses them.
     */
    private static final Set<String> endedTokens = ConcurrentHashMap.newKeySet();
    /**
     * Identity for equals and hashCode; a name changed through setUsername does not alter equality
     * or the already signed token.
     */
    private UID uid;
    private String username;
    /**
     * A web service receives the key as this token, the text logon gave.
     */
    @XmlValue
    private String generatedToken;

    @Autowired
    private Environment environment;

    private SessionKey() {
    }

    public SessionKey(String username) {
      this.username = username;
      uid = new UID();
      // The token is signed once here, so later username changes are not reflected in it.
      generateJwtToken();
    }

    private void generateJwtToken() {
        Map<String, Object> claims = new HashMap<>();
        claims.put("username", username);
        Date expiration =new Date(System.currentTimeMillis() + EXPIRATION_TIME);

        // The environment field is injected only when a container builds this object; with direct
        // construction it may be unset when read here.
        EnvPropertiesLoader envPropertiesLoader = new EnvPropertiesLoader(environment, "legacy.properties", "application.properties");

        generatedToken = Jwts.builder()
                .setClaims(claims)
                .setExpiration(expiration)
                .signWith(SignatureAlgorithm.HS256, envPropertiesLoader.getProperty(SECRET_KEY))
                .compact();
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public int hashCode() {
        return uid.hashCode();
    }

    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }

        try {
            SessionKey other = (SessionKey)obj;
            // Equal only when both the UID and the token text match.
            return uid.equals(other.uid) && generatedToken.equals(other.generatedToken);

        } catch (ClassCastException e) {
            return false;
        }
    }

    public String toString() {
        return generatedToken;
    }

    /**
     * Ends this key's session: its token is refused from now on.
     */
    public void end() {
        endedTokens.add(generatedToken);
    }

    /**
     * A token whose session a logoff ended is invalid. Any parse, signature or lookup failure is
     * reported as invalid rather than thrown. The key is
     * Base64-decoded here but passed as a string when signing, so both sides must treat it alike
     * for tokens to verify.
     */
    public static boolean isTokenValid(String jwtToken) {
        try {
            if (endedTokens.contains(jwtToken)) {
                return false;
            }
            Environment environment = AppContextManager.getBean(Environment.class);

            EnvPropertiesLoader envPropertiesLoader = new EnvPropertiesLoader(environment, "legacy.properties", "application.properties");

            Claims claims = Jwts.parser().setSigningKey(DatatypeConverter.parseBase64Binary(envPropertiesLoader.getProperty(SECRET_KEY)))
                    .parseClaimsJws(jwtToken).getBody();

            Date retrievedExpiration = claims.getExpiration();
            Date currentTime = new Date(System.currentTimeMillis());

            int result = currentTime.compareTo(retrievedExpiration);
            // A token is still valid at the exact moment of expiry; it fails only once the current
            // time is later.
            if (result > 0) {
                return false;
            } else {
                return true;
            }

        } catch (Exception e) {
            return false;
        }
    }
}
