/*
 * Resource queries and maintenance on top of IService. Lookups by user id yield permission
 * strings, flat lists, or trees limited to the given types; getTreeList filters by a
 * ResourceQuery, and buildRouters converts a resource tree into front-end RouterVo routes.
 * Resources can also be fetched by one or several role codes, and create and update return an R
 * result.
 */
package com.sellario.yao.module.system.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.sellario.yao.module.system.entity.domain.SysResourceDO;
import com.sellario.yao.module.system.entity.query.ResourceQuery;
import com.sellario.yao.module.system.entity.vo.RouterVo;
import com.sellario.yao.support.core.pojo.R;
import com.sellario.yao.support.core.pojo.TreeNode;

import java.util.List;

/**
 * 系统资源表 服务类
 */
public interface SysResourceService extends IService<SysResourceDO> {

    List<String> getPermissionsByUserId(long userId);

    List<SysResourceDO> getListByUserId(long userId);

    List<TreeNode<SysResourceDO>> getTreeByUserId(long userId, String[] types);

    List<TreeNode<SysResourceDO>> getTreeList(ResourceQuery queryResource);

    List<RouterVo> buildRouters(List<TreeNode<SysResourceDO>> treeNodeList);

    List<SysResourceDO> getResourceByRoleCode(List<String> roleCodes);

    List<SysResourceDO> getResourceByRoleCode(String roleCode);

    R createResource(SysResourceDO resource);

    R updateResource(SysResourceDO resource);

    void deleteResource(Long[] resourceIds);
}
