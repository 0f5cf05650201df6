/*
 * Sets up Spring Security so that every HTTP request must carry Basic credentials, which are
 * checked against users loaded by username through the user service. The principal built at login
 * carries the user's permission strings, and method-level @PreAuthorize checks (enabled here) read
 * them back from the security context. Passwords are compared against the stored value with a
 * BCrypt encoder bean.
 */
package com.sellario.yao.support.security.config;

import com.sellario.yao.module.system.entity.domain.SysUserDO;
import com.sellario.yao.module.system.service.SysResourceService;
import com.sellario.yao.module.system.service.SysUserService;
import com.sellario.yao.support.security.entity.LoginUser;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * HTTP Basic 登录，用户取自 sys_user
 */
@Configuration
@EnableGlobalMethodSecurity(prePostEnabled = true)
public class SecurityConfig {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // CSRF is switched off and no path is exempted, so a request without valid Basic
        // credentials is answered 401 before any handler runs.
        return http.csrf().disable()
                .authorizeRequests().anyRequest().authenticated()
                .and().httpBasic()
                .and().build();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // Stored hashes must be BCrypt hashes; SecurityUtil hashes with its own BCrypt encoder, so
        // hashes it writes can be verified by this bean.
        return new BCryptPasswordEncoder();
    }

    @Bean
    public UserDetailsService userDetailsService(SysUserService userService, SysResourceService resourceService) {
        // Runs on every authentication attempt. A username with no row makes getByUsername return
        // null, which is turned into UsernameNotFoundException and so into a failed login rather
        // than an error.
        return username -> {
            SysUserDO user = userService.getByUsername(username);
            if (user == null) {
                throw new UsernameNotFoundException(username);
            }
            // The password handed over is the stored hash; the provider checks the presented
            // password against it with the PasswordEncoder bean. Permissions are fetched at this
            // moment, so a role change counts from the next authentication.
            return new LoginUser(user.getUserId(), user.getUsername(), user.getPassword(),
                    resourceService.getPermissionsByUserId(user.getUserId()));
        };
    }
}
