/*
 * Thin wrapper over the shared RedisTemplate for single-value get and set, listing keys by
 * pattern, and bulk delete.
 */
package com.sellario.yao.support.redis.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.stereotype.Service;

/**
 * Redis 缓存
 */
@Service
@RequiredArgsConstructor
public class RedisService {

    private final RedisTemplate<String, Object> redisTemplate;

    public Object get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void set(String key, Object value) {
        // No expiry is given, so the entry stays until it is deleted or overwritten.
        redisTemplate.opsForValue().set(key, value);
    }

    public List<String> scan(String pattern) {
        List<String> keys = new ArrayList<>();
        // SCAN walks the keyspace in steps rather than in one blocking KEYS call, and
        // try-with-resources closes the cursor even if iteration fails.
        try (Cursor<String> cursor = redisTemplate.scan(ScanOptions.scanOptions().match(pattern).build())) {
            cursor.forEachRemaining(keys::add);
        }
        return keys;
    }

    public void del(String... keys) {
        // All keys go in one delete call; keys that do not exist are ignored by Redis.
        redisTemplate.delete(Arrays.asList(keys));
    }
}
