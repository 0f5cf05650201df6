/*
 * Manages department rows through the base service: create and update stamp a server time on the
 * entity before writing it. Delete removes the given ids, then repeatedly looks up rows whose
 * parent is among the ids just removed and removes those too, level by level, until a level has no
 * children. The tree query filters, sorts, wraps each row as a TreeNode keyed by text ids and
 * hands the flat list to TreeUtil.build. The class default is a read-only SUPPORTS transaction,
 * and each writing method declares its own read-write transaction.
 */
package com.sellario.yao.module.system.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.sellario.yao.module.system.entity.domain.SysDeptDO;
import com.sellario.yao.module.system.entity.query.DeptQuery;
import com.sellario.yao.module.system.mapper.SysDeptMapper;
import com.sellario.yao.module.system.service.SysDeptService;
import com.sellario.yao.support.core.pojo.TreeNode;
import com.sellario.yao.support.core.util.StrUtil;
import com.sellario.yao.support.core.util.TreeUtil;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 部门表 服务实现类
 * </p>
 */
@Service
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true, rollbackFor = Exception.class)
public class SysDeptServiceImpl extends BaseServiceImpl<SysDeptMapper, SysDeptDO> implements SysDeptService {
    /**
     * 新增部门
     *
     * @param dept
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void createDept(SysDeptDO dept) {
        // The server time overwrites any creation time the caller sent.
        dept.setCreateTime(new Date());
        this.save(dept);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateDept(SysDeptDO dept) {
        // The update time is always the server's, never the caller's.
        dept.setUpdateTime(new Date());
        this.updateById(dept);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteDept(String[] deptIds) {
        // All levels of the cascade run inside this one transaction, so an exception at any depth
        // rolls back every removal.
        delete(Arrays.asList(deptIds));
    }

    /**
     * 删除部门及其所有下级部门
     */
    private void delete(List<String> deptIds) {
        // The current level is removed first, then its children are found by parent id. For
        // example, deleting [1] removes 1 and finds children 5 and 6, and the recursive call
        // removes those and searches under them.
        this.removeByIds(deptIds);
        LambdaQueryWrapper<SysDeptDO> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.in(SysDeptDO::getParentId, deptIds);
        List<SysDeptDO> departmentList = baseMapper.selectList(queryWrapper);
        if (CollectionUtils.isNotEmpty(departmentList)) {
            List<String> departmentIdList = new ArrayList<>();
            // Child ids are turned into text because the recursive call takes a list of strings.
            departmentList.forEach(department -> departmentIdList.add(String.valueOf(department.getDeptId())));
            delete(departmentIdList);
        }
    }

    /**
     * 查询树形结构数据
     *
     * @param queryDto
     * @return
     */
    @Override
    public List<TreeNode<SysDeptDO>> getTreeList(DeptQuery queryDto) {
        String status = queryDto.getStatus();
        String deptName = queryDto.getDeptName();
        // Each filter applies only when its value is non-empty, so an empty query returns every
        // department ordered by sort ascending.
        List<SysDeptDO> list = this.lambdaQuery().like(StrUtil.isNotEmpty(deptName), SysDeptDO::getDeptName, deptName)
                .eq(StrUtil.isNotEmpty(status), SysDeptDO::getStatus, status)
                .orderByAsc(SysDeptDO::getSort).list();

        List<TreeNode<SysDeptDO>> treeNodeList = list.stream().map(dept -> {
            // The ids become text through string concatenation, and the stream keeps the sort
            // order in the node list.
            return new TreeNode<SysDeptDO>(dept.getDeptId() + "", dept.getParentId() + "", dept.getDeptName(), dept);
        }).collect(Collectors.toList());
        // TreeUtil.build receives the nodes flat and in sort order.
        return TreeUtil.build(treeNodeList);
    }
}
