/*
 * Maps POST endpoints /bind and /unbind under /system/social-user, and each one answers with an
 * empty success result.
 */
package com.sellario.yao.module.system.controller;

import com.sellario.yao.module.system.service.SysSocialUserService;
import com.sellario.yao.support.core.pojo.R;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 用户第三方授权信息表 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/system/social-user")
@AllArgsConstructor
public class SysSocialUserController {
    private final SysSocialUserService sysSocialUserService;

    @PostMapping("/bind")
    public R bind() {
        return R.success();
    }

    @PostMapping("/unbind")
    public R unbind() {
        return R.success();
    }
}
