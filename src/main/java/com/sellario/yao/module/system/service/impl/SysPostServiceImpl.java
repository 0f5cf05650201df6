/*
 * Creates, updates and deletes post rows through the base service, stamping server times on
 * writes. Each writing method runs in its own read-write transaction, overriding the class's
 * read-only default.
 */
package com.sellario.yao.module.system.service.impl;

import com.sellario.yao.module.system.entity.domain.SysPostDO;
import com.sellario.yao.module.system.mapper.SysPostMapper;
import com.sellario.yao.module.system.service.SysPostService;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;

import java.util.Arrays;
import java.util.Date;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 岗位表 服务实现类
 * </p>
 */
@Service
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true, rollbackFor = Exception.class)
public class SysPostServiceImpl extends BaseServiceImpl<SysPostMapper, SysPostDO> implements SysPostService {
    /**
     * 新增岗位
     *
     * @param post
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createPost(SysPostDO post) {
        // The server time overwrites any creation time the caller sent.
        post.setCreateTime(new Date());
        this.save(post);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updatePost(SysPostDO post) {
        // The update time is always the server's.
        post.setUpdateTime(new Date());
        this.updateById(post);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deletePost(Long[] postIds) {
        // Unlike department deletion, no related rows are removed here.
        this.removeByIds(Arrays.asList(postIds));
    }
}
