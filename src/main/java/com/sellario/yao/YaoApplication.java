/*
 * Boots the Spring application and registers the MyBatis mapper interfaces found in the system
 * mapper package as beans.
 */
package com.sellario.yao;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 启动类
 */
@SpringBootApplication
@MapperScan("com.sellario.yao.module.system.mapper")
public class YaoApplication {

    public static void main(String[] args) {
        SpringApplication.run(YaoApplication.class, args);
    }
}
