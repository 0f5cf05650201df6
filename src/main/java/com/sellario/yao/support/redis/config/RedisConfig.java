/*
 * Defines the RedisTemplate bean that RedisService injects; because it is named redisTemplate, it
 * takes the place of Spring Boot's default template.
 */
package com.sellario.yao.support.redis.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.GenericJackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * 键为字符串，值为带类型的 JSON
 */
@Configuration
public class RedisConfig {

    @Bean
    public RedisTemplate<String, Object> redisTemplate(RedisConnectionFactory connectionFactory) {
        RedisTemplate<String, Object> template = new RedisTemplate<>();
        template.setConnectionFactory(connectionFactory);
        // Keys are stored as plain strings, so the match patterns used by RedisService.scan
        // compare against readable key names.
        template.setKeySerializer(RedisSerializer.string());
        // The generic JSON serializer writes each value's class name into the JSON, so get can
        // rebuild the original type instead of a map.
        template.setValueSerializer(new GenericJackson2JsonRedisSerializer());
        return template;
    }
}
