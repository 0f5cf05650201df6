/*
 * Resolves which system resources a user may use and shapes them into permission strings, menu
 * trees and front-end routes, and also creates, updates and deletes them. A user's resources are
 * found in three steps: user to user-role rows, to role-resource links, to resources with status
 * "00A". An admin instead gets a single wildcard permission, or every "00A" resource. Flat lists
 * become trees through buildTreeList, and buildRouters walks such trees recursively, using the
 * private path, component and link checks to choose each router's shape. The class-level
 * transaction is read-only with SUPPORTS, and each write method declares its own read-write
 * transaction.
 */
package com.sellario.yao.module.system.service.impl;

import cn.hutool.core.text.CharSequenceUtil;

import com.sellario.yao.module.system.entity.domain.SysResourceDO;
import com.sellario.yao.module.system.entity.domain.SysRoleResourceDO;
import com.sellario.yao.module.system.entity.domain.SysUserDO;
import com.sellario.yao.module.system.entity.domain.SysUserRoleDO;
import com.sellario.yao.module.system.entity.query.ResourceQuery;
import com.sellario.yao.module.system.entity.vo.MetaVo;
import com.sellario.yao.module.system.entity.vo.RouterVo;
import com.sellario.yao.module.system.mapper.SysResourceMapper;
import com.sellario.yao.module.system.service.SysResourceService;
import com.sellario.yao.module.system.service.SysRoleResourceService;
import com.sellario.yao.module.system.service.SysUserRoleService;
import com.sellario.yao.module.system.service.SysUserService;
import com.sellario.yao.support.core.collection.ArrayUtil;
import com.sellario.yao.support.core.date.DateUtil;
import com.sellario.yao.support.core.pojo.R;
import com.sellario.yao.support.core.pojo.TreeNode;
import com.sellario.yao.support.core.util.StrUtil;
import com.sellario.yao.support.core.util.TreeUtil;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 *   系统资源表 业务实现接口
 * </p>
 *
 */
@Service
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true, rollbackFor = Exception.class)
@RequiredArgsConstructor
public class SysResourceServiceImpl extends BaseServiceImpl<SysResourceMapper, SysResourceDO> implements SysResourceService {

    /**
     * Used only to load the user row before its roles are looked up.
     */
    private final SysUserService sysUserService;

    private final SysUserRoleService sysUserRoleService;

    /**
     * Used both to read role-resource links and to remove them when resources are deleted.
     */
    private final SysRoleResourceService sysRoleResourceService;

    @Override
    public List<String> getPermissionsByUserId(long userId) {
        // Admins skip the role lookup entirely and receive one wildcard entry.
        if (SysUserDO.isAdmin(userId)) {
            List<String> permissions = new ArrayList<>();
            permissions.add("*:*:*");
            return permissions;
        }
        List<SysResourceDO> sysResourceDOList = getListByUserId(userId);
        // Resources with a null or empty permission are dropped, and duplicate permission strings
        // are kept.
        return sysResourceDOList.stream().map(SysResourceDO::getPermission).filter(CharSequenceUtil::isNotEmpty).collect(Collectors.toList());
    }

    /**
     * Each empty step returns the empty list early, so neither IN clause is ever built from an
     * empty id list.
     */
    @Override
    public List<SysResourceDO> getListByUserId(long userId) {
        SysUserDO sysUserDO = sysUserService.getById(userId);
        List<SysUserRoleDO> sysUserRoleDOList = sysUserRoleService.getListByUserId(sysUserDO.getUserId());

        List<SysResourceDO> sysResourceDOList = new ArrayList<>();
        if (!sysUserRoleDOList.isEmpty()) {
            List<SysRoleResourceDO> sysRoleResourceDOList = sysRoleResourceService.lambdaQuery()
                    .in(SysRoleResourceDO::getRoleId, sysUserRoleDOList.stream().map(SysUserRoleDO::getRoleId).collect(Collectors.toList()))
                    .list();
            if (!sysRoleResourceDOList.isEmpty()) {
                // A resource linked to several of the user's roles comes back once, because this
                // query selects resources by id rather than by link.
                sysResourceDOList = lambdaQuery()
                        .in(SysResourceDO::getResourceId
                                , sysRoleResourceDOList.stream().map(SysRoleResourceDO::getResourceId).collect(Collectors.toList())
                        )
                        .eq(SysResourceDO::getStatus, "00A")
                        .list();
            }
        }
        return sysResourceDOList;
    }

    @Override
    public List<TreeNode<SysResourceDO>> getTreeByUserId(long userId, String[] types) {

        List<SysResourceDO> resources;
        if (SysUserDO.isAdmin(userId)) {
            // Admins see every resource with status "00A", whether or not any role links to it.
            resources = lambdaQuery().eq(SysResourceDO::getStatus, "00A").list();
        } else {
            resources = getListByUserId(userId);
        }
        // Only types listed in types are kept, for example {"C","M"} drops "B" rows, and the list
        // is sorted by sort before tree building.
        List<SysResourceDO> newResources = resources.stream().
                filter(resource -> ArrayUtil.contains(types, resource.getType()))
                .sorted(Comparator.comparingInt(SysResourceDO::getSort)).collect(Collectors.toList());
        return buildTreeList(newResources);
    }

    @Override
    public List<TreeNode<SysResourceDO>> getTreeList(ResourceQuery queryResource) {
        // Each filter applies only when its query field is non-empty, so a blank query returns
        // every resource in any status, ordered by sort.
        List<SysResourceDO> resourceList = lambdaQuery()
                .eq(StrUtil.isNotEmpty(queryResource.getStatus()), SysResourceDO::getStatus, queryResource.getStatus())
                .like(StrUtil.isNotEmpty(queryResource.getName()), SysResourceDO::getName, queryResource.getName())
                .orderByAsc(SysResourceDO::getSort).list();

        return buildTreeList(resourceList);
    }

    /**
     * Name and path both come from getRouterPath and the component from getComponent, and the
     * branches below may then override them. The branches are tested in order, so a top-level
     * non-iframe "M" resource takes the frame branch even when its path is an http link.
     */
    @Override
    public List<RouterVo> buildRouters(List<TreeNode<SysResourceDO>> treeNodeList) {
        List<RouterVo> routers = new ArrayList<>();
        for (TreeNode<SysResourceDO> treeNode : treeNodeList) {
            RouterVo router = new RouterVo();
            SysResourceDO sysResourceDO = treeNode.getRaw();
            router.setName(getRouterPath(sysResourceDO));
            router.setPath(getRouterPath(sysResourceDO));
            router.setComponent(getComponent(sysResourceDO));
            router.setQuery(sysResourceDO.getQuery());
            router.setMeta(new MetaVo(sysResourceDO.getName(), sysResourceDO.getIcon(), sysResourceDO.getHidden(), sysResourceDO.getCache()));
            List<TreeNode<SysResourceDO>> children = treeNode.getChildren();

            // A type "C" resource with no children does not nest; it falls through to the later
            // checks.
            if (!children.isEmpty() && sysResourceDO.getType().equals("C")) {
                //目录
                router.setAlwaysShow(true);
                router.setRedirect("noRedirect");
                router.setChildren(buildRouters(children));
            } else if (isMenuFrame(sysResourceDO)) {
                // 菜单是内链 做处理
                router.setMeta(null);
                List<RouterVo> childrenList = new ArrayList<>();
                RouterVo childrenRouter = new RouterVo();
                childrenRouter.setPath(sysResourceDO.getPath());
                childrenRouter.setComponent(sysResourceDO.getComponent());
                childrenRouter.setName(sysResourceDO.getPath());
                childrenRouter.setMeta(new MetaVo(sysResourceDO.getName(), sysResourceDO.getIcon(), sysResourceDO.getHidden(), sysResourceDO.getCache()));
                childrenRouter.setQuery(sysResourceDO.getQuery());
                childrenList.add(childrenRouter);
                router.setChildren(childrenList);
            } else if (sysResourceDO.getParentId() == 0 && isInnerLink(sysResourceDO)) {
                // 菜单是http 开头 做处理
                router.setMeta(new MetaVo(sysResourceDO.getName(), sysResourceDO.getIcon(), true, false));
                // This replaces the path from getRouterPath, which strips the scheme only for
                // non-top-level resources.
                router.setPath("/inner");
                List<RouterVo> childrenList = new ArrayList<>();
                RouterVo childrenRouter = new RouterVo();
                // 网络转发路由
                String routerPath = innerLinkReplaceEach(sysResourceDO.getPath());
                childrenRouter.setPath(routerPath);
                childrenRouter.setComponent("InnerLink");
                // The child's name keeps the full path with its scheme, while the child's path has
                // the scheme removed.
                childrenRouter.setName(sysResourceDO.getPath());
                childrenRouter.setMeta(new MetaVo(sysResourceDO.getName(), sysResourceDO.getIcon(), false, false));
                childrenList.add(childrenRouter);
                router.setChildren(childrenList);
            }
            routers.add(router);
        }
        return routers;
    }

    @Override
    public List<SysResourceDO> getResourceByRoleCode(List<String> roleCodes) {
        List<SysResourceDO> resourceList = new ArrayList<>();
        // One mapper query runs per role code, and results are appended in order. A resource
        // shared by two roles appears twice, and an empty list gives an empty result.
        roleCodes.forEach(role -> resourceList.addAll(baseMapper.findResourceByRoleCode(role)));
        return resourceList;
    }

    @Override
    public List<SysResourceDO> getResourceByRoleCode(String roleCode) {
        return baseMapper.findResourceByRoleCode(roleCode);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public R createResource(SysResourceDO resource) {
        // Type "B" skips the name check. For other types, the check matches a name against all
        // resources of any type or status.
        if (!resource.getType().equals("B")) {
            //判断名称是否存在
            List<SysResourceDO> list = lambdaQuery().eq(SysResourceDO::getName, resource.getName()).list();
            if (!list.isEmpty()) {
                return R.warn("名称已存在");
            }
        }

        resource.setCreateTime(DateUtil.date());
        resource.setUpdateTime(DateUtil.date());
        save(resource);
        return R.success();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public R updateResource(SysResourceDO resource) {
        SysResourceDO resourceOld = getById(resource.getResourceId());
        // The check runs only when the name changes, so keeping the old name never matches the
        // record itself.
        if (!resourceOld.getName().equals(resource.getName()) && !resource.getType().equals("B")) {
            //判断名称是否存在
            List<SysResourceDO> list = lambdaQuery().eq(SysResourceDO::getName, resource.getName()).list();
            if (!list.isEmpty()) {
                return R.warn("名称已存在");
            }
        }

        resource.setUpdateTime(DateUtil.date());
        updateById(resource);
        return R.success();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteResource(Long[] resourceIds) {
        // The whole recursive delete runs in this one transaction, so an exception rolls back
        // every level.
        delete(Arrays.asList(resourceIds));
    }

    /**
     * Each round deletes role links, then the resources, then finds their children by parentId and
     * recurses until a round finds none. For example, deleting 1, whose child is 2 and grandchild
     * 3, takes three rounds.
     */
    private void delete(List<Long> resourceIds) {
        //删除角色资源关系
        sysRoleResourceService.lambdaUpdate().in(SysRoleResourceDO::getResourceId, resourceIds).remove();

        removeByIds(resourceIds);
        //找到这些资源的子资源
        List<Long> resourceIdList = lambdaQuery().in(SysResourceDO::getParentId, resourceIds)
                .list()
                .stream()
                .map(SysResourceDO::getResourceId)
                .collect(Collectors.toList());
        if (!resourceIdList.isEmpty()) {
            delete(resourceIdList);
        }
    }

    /**
     * 获取路由地址
     *
     * @param sysResourceDO 菜单信息
     * @return 路由地址
     */
    private String getRouterPath(SysResourceDO sysResourceDO) {
        String routerPath = sysResourceDO.getPath();
        // 内链打开外网方式
        if (sysResourceDO.getParentId() != 0 && isInnerLink(sysResourceDO)) {
            routerPath = innerLinkReplaceEach(routerPath);
        }
        // 非外链并且是一级目录（类型为目录）
        if (sysResourceDO.getParentId() == 0 && sysResourceDO.getType().equals("C") && !sysResourceDO.getIframe()) {
            routerPath = "/" + sysResourceDO.getPath();
        }
        // 非外链并且是一级目录（类型为菜单）
        else if (isMenuFrame(sysResourceDO)) {
            routerPath = "/";
        }
        return routerPath;
    }

    /**
     * 获取组件信息
     *
     * @param sysResourceDO 资源信息
     * @return 组件信息
     */
    public String getComponent(SysResourceDO sysResourceDO) {
        String component = "Layout";
        if (StrUtil.isNotEmpty(sysResourceDO.getComponent()) && !isMenuFrame(sysResourceDO)) {
            component = sysResourceDO.getComponent();
        } else if (StrUtil.isEmpty(sysResourceDO.getComponent()) && sysResourceDO.getParentId() != 0 && isInnerLink(sysResourceDO)) {
            component = "InnerLink";
        } else if (StrUtil.isEmpty(sysResourceDO.getComponent()) && isParentView(sysResourceDO)) {
            component = "ParentView";
        }
        return component;
    }


    /**
     * 判断是否为菜单内部跳转
     *
     * @param sysResourceDO 菜单信息
     * @return 结果
     */
    private boolean isMenuFrame(SysResourceDO sysResourceDO) {
        // True only for top-level, type "M", non-iframe resources.
        return sysResourceDO.getParentId() == 0 && sysResourceDO.getType().equals("M") && !sysResourceDO.getIframe();
    }

    /**
     * 是否为内链组件
     *
     * @param sysResourceDO 菜单信息
     * @return 结果
     */
    private boolean isInnerLink(SysResourceDO sysResourceDO) {
        // Requires both the iframe flag to be false and the path to start with an http or https
        // scheme.
        return !sysResourceDO.getIframe() && StrUtil.startWithAny(sysResourceDO.getPath(), "http://", "https://");
    }

    /**
     * 是否为parent_view组件
     *
     * @param sysResourceDO 菜单信息
     * @return 结果
     */
    private boolean isParentView(SysResourceDO sysResourceDO) {
        // Any type "C" with a non-zero parent qualifies; getComponent uses this only when no
        // component is set.
        return sysResourceDO.getParentId() != 0 && sysResourceDO.getType().equals("C");
    }

    /**
     * 内链域名特殊字符替换
     *
     * @return String
     */
    private String innerLinkReplaceEach(String path) {
        // Each scheme text is replaced with an empty string, and neither scheme text contains the
        // other, so the order of the two calls does not matter.
        path = StrUtil.replace(path, "http://", "");
        path = StrUtil.replace(path, "https://", "");
        return path;
    }

    /**
     * 构建前端树形菜单
     *
     * @param sysResourceDOList 资源列表
     * @return 树形节点列表
     */
    private List<TreeNode<SysResourceDO>> buildTreeList(List<SysResourceDO> sysResourceDOList) {
        // Ids and parent ids are passed as strings, and the record itself is kept as the node's
        // raw value, which buildRouters reads back with getRaw.
        List<TreeNode<SysResourceDO>> treeNodeList = sysResourceDOList.stream()
                .map(resource -> new TreeNode<>(
                        resource.getResourceId() + "",
                        resource.getParentId() + "",
                        resource.getName(),
                        resource))
                .collect(Collectors.toList());
        return TreeUtil.build(treeNodeList);
    }
}
