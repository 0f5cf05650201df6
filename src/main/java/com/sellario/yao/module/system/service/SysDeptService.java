/*
 * Department operations on top of the MyBatis-Plus IService CRUD methods; getTreeList returns
 * departments as TreeNode trees, filtered by a DeptQuery.
 */
package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysDeptDO;
import com.sellario.yao.module.system.entity.query.DeptQuery;
import com.sellario.yao.support.core.pojo.TreeNode;

import java.util.List;

/**
 * 部门表 服务类
 */
public interface SysDeptService extends IService<SysDeptDO> {

    void createDept(SysDeptDO dept);

    void updateDept(SysDeptDO dept);

    void deleteDept(String[] deptIds);

    List<TreeNode<SysDeptDO>> getTreeList(DeptQuery queryDto);
}
