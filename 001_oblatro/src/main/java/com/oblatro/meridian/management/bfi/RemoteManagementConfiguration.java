package com.oblatro.meridian.management.bfi;

import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * Spring MVC for the /api/* servlet's own context, which serves RemoteManagementController. It is
 * not a @Configuration, so the main context's component scan leaves it to that servlet.
 */
@EnableWebMvc
public class RemoteManagementConfiguration {
}
