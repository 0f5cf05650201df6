/*
 * Post create, update and delete operations, alongside the generic CRUD methods inherited from
 * IService.
 */
package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysPostDO;

/**
 * 岗位表 服务类
 */
public interface SysPostService extends IService<SysPostDO> {

    void createPost(SysPostDO post);

    void updatePost(SysPostDO post);

    void deletePost(Long[] postIds);
}
