/*
 * Tests the resource service: permissions, resource lists and trees resolved through a user's
 * roles, tree lists filtered by name and status, router objects built from a tree, name-uniqueness
 * warnings and cascading deletes. Resources come from a helper that gives each one a rising sort
 * value and asserts a 200 result code; roles are linked to resources by id. User id 1 is answered
 * with the wildcard permission regardless of roles.
 */
package com.sellario.yao.module.system;

import com.sellario.yao.module.system.entity.domain.SysResourceDO;
import com.sellario.yao.module.system.entity.domain.SysRoleDO;
import com.sellario.yao.module.system.entity.domain.SysRoleResourceDO;
import com.sellario.yao.module.system.entity.domain.SysUserDO;
import com.sellario.yao.module.system.entity.query.ResourceQuery;
import com.sellario.yao.module.system.entity.vo.RouterVo;
import com.sellario.yao.module.system.service.SysResourceService;
import com.sellario.yao.module.system.service.SysRoleResourceService;
import com.sellario.yao.module.system.service.SysRoleService;
import com.sellario.yao.module.system.service.SysUserService;
import com.sellario.yao.support.core.pojo.TreeNode;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest
@Transactional
class SysResourceServiceTest {

    @Autowired
    private SysResourceService resourceService;
    @Autowired
    private SysRoleService roleService;
    @Autowired
    private SysRoleResourceService roleResourceService;
    @Autowired
    private SysUserService userService;

    /** Gives each resource its own sort, so that trees and routers keep the creation order. */
    private int sort;

    private SysResourceDO resource(Long parentId, String name, String type, String path, String permission, String status) {
        SysResourceDO resource = new SysResourceDO();
        resource.setParentId(parentId);
        resource.setName(name);
        resource.setType(type);
        resource.setPath(path);
        resource.setPermission(permission);
        resource.setStatus(status);
        resource.setIframe(false);
        // JUnit creates a new test instance for each test method, so the counter restarts at 0 in
        // every test.
        resource.setSort(sort++);
        // Fails the helper at once if creation answers a warning such as a used name.
        assertThat(resourceService.createResource(resource).getCode()).isEqualTo(200);
        return resource;
    }

    private SysRoleDO role(String code, SysResourceDO... resources) {
        SysRoleDO role = new SysRoleDO();
        role.setRoleCode(code);
        // Uses ids written back by createResource, so resources must be created before the role
        // that links them.
        role.setResourceIds(Arrays.stream(resources).map(SysResourceDO::getResourceId).toArray(Long[]::new));
        roleService.createRole(role);
        return role;
    }

    @Test
    void aUsersPermissionsResourcesAndTreeComeThroughItsRoles() {
        SysResourceDO menu = resource(0L, "t_menu", "M", "m", null, "00A");
        SysResourceDO query = resource(menu.getResourceId(), "t_query", "B", null, "t:query", "00A");
        // Linked to the role but with status 00X, so its permission and row must not reach the
        // user.
        SysResourceDO off = resource(menu.getResourceId(), "t_off", "B", null, "t:off", "00X");
        SysRoleDO role = role("t_reader", menu, query, off);
        // A second role sharing the menu: the union by role codes below gives 3 + 1 = 4 rows, so
        // the menu counts once per role.
        role("t_other", menu);
        SysUserDO user = new SysUserDO();
        user.setUsername("t_user");
        user.setRoleIds(new Long[]{role.getRoleId()});
        user.setPostIds(new Long[]{});
        userService.createUser(user);

        // User 1 gets only the wildcard, whatever roles it holds.
        assertThat(resourceService.getPermissionsByUserId(1L)).containsExactly("*:*:*");
        // Only the 00A button with a permission remains: the menu's permission is null and the
        // other button is 00X.
        assertThat(resourceService.getPermissionsByUserId(user.getUserId())).containsExactly("t:query");
        assertThat(resourceService.getListByUserId(user.getUserId())).extracting(SysResourceDO::getName).containsExactlyInAnyOrder("t_menu", "t_query");
        // Restricting to type M leaves the menu alone, with no children, because both buttons are
        // type B.
        List<TreeNode<SysResourceDO>> tree = resourceService.getTreeByUserId(user.getUserId(), new String[]{"M"});
        assertThat(tree).extracting(TreeNode::getId).containsExactly(menu.getResourceId() + "");
        assertThat(tree.get(0).getChildren()).isEmpty();

        // Link rows count all three resources, including the 00X one; status only filters on the
        // resource side.
        assertThat(roleResourceService.getListByRoleId(role.getRoleId())).hasSize(3);
        assertThat(resourceService.getResourceByRoleCode("t_reader")).hasSize(3);
        assertThat(resourceService.getResourceByRoleCode(List.of("t_reader", "t_other"))).hasSize(4);
    }

    @Test
    void treeListFiltersByNameAndStatus() {
        SysResourceDO dir = resource(0L, "t_dir", "C", "d", null, "00A");
        resource(dir.getResourceId(), "t_dir_menu", "M", "m", null, "00A");
        resource(dir.getResourceId(), "t_dir_off", "M", "o", null, "00X");
        ResourceQuery query = new ResourceQuery();
        query.setName("t_dir");
        query.setStatus("00A");

        // "t_dir" matches all three names and status 00A drops t_dir_off, leaving the directory
        // with one child.
        List<TreeNode<SysResourceDO>> tree = resourceService.getTreeList(query);
        assertThat(tree).extracting(TreeNode::getName).containsExactly("t_dir");
        assertThat(tree.get(0).getChildren()).extracting(TreeNode::getName).containsExactly("t_dir_menu");
        // When only the child matches, it comes back as a root because its parent is absent from
        // the filtered list.
        query.setName("t_dir_menu");
        assertThat(resourceService.getTreeList(query)).extracting(TreeNode::getName).containsExactly("t_dir_menu");
    }

    @Test
    void buildsDirectoryMenuFrameAndInnerLinkRouters() {
        SysResourceDO dir = resource(0L, "t_dir", "C", "system", null, "00A");
        SysResourceDO users = resource(dir.getResourceId(), "t_users", "M", "user", null, "00A");
        users.setComponent("system/user/index");
        // The component is set through an update after creation, and the router built below must
        // pick it up.
        resourceService.updateResource(users);
        resource(0L, "t_home", "M", "home", null, "00A");
        // A type C root whose path is an absolute web address, which the router turns into an
        // inner link.
        resource(0L, "t_link", "C", "https://example.org/doc", null, "00A");
        ResourceQuery query = new ResourceQuery();
        query.setName("t_");

        // Roots come out in sort order: t_dir (0), t_home (2), t_link (3); t_users (1) is a child
        // of t_dir.
        List<RouterVo> routers = resourceService.buildRouters(resourceService.getTreeList(query));
        RouterVo directory = routers.get(0);
        assertThat(directory.getPath()).isEqualTo("/system");
        assertThat(directory.getAlwaysShow()).isTrue();
        // A type C root with children becomes a directory router: path prefixed with "/",
        // alwaysShow true, redirect "noRedirect", and the child keeps its component.
        assertThat(directory.getRedirect()).isEqualTo("noRedirect");
        assertThat(directory.getChildren().get(0).getComponent()).isEqualTo("system/user/index");
        RouterVo frame = routers.get(1);
        // A root of type M is wrapped in a frame router at "/" without meta, with the resource as
        // its child under its own path.
        assertThat(frame.getPath()).isEqualTo("/");
        assertThat(frame.getMeta()).isNull();
        assertThat(frame.getChildren().get(0).getPath()).isEqualTo("home");
        RouterVo link = routers.get(2);
        // The link root is wrapped under "/inner"; the child path drops the scheme and its
        // component is InnerLink.
        assertThat(link.getPath()).isEqualTo("/inner");
        assertThat(link.getChildren().get(0).getPath()).isEqualTo("example.org/doc");
        assertThat(link.getChildren().get(0).getComponent()).isEqualTo("InnerLink");
    }

    @Test
    void createAndUpdateWarnOnAUsedNameButButtonsAreExempt() {
        resource(0L, "t_same", "M", "a", null, "00A");
        SysResourceDO other = resource(0L, "t_other", "M", "b", null, "00A");
        SysResourceDO again = new SysResourceDO();
        again.setName("t_same");
        again.setType("M");
        // A used name with type M answers the warning message and saves nothing.
        assertThat(resourceService.createResource(again).getMsg()).isEqualTo("名称已存在");
        // The same name is accepted for type B, since the helper asserts code 200.
        resource(0L, "t_same", "B", null, null, "00A");

        other.setName("t_same");
        // Renaming to a name another row holds warns; keeping the row's own name passes, so the
        // check leaves out the row being updated.
        assertThat(resourceService.updateResource(other).getMsg()).isEqualTo("名称已存在");
        other.setName("t_other");
        assertThat(resourceService.updateResource(other).getCode()).isEqualTo(200);
    }

    @Test
    void deleteTakesSubResourcesAndRoleLinks() {
        SysResourceDO dir = resource(0L, "t_dir", "C", "d", null, "00A");
        SysResourceDO menu = resource(dir.getResourceId(), "t_menu", "M", "m", null, "00A");
        SysResourceDO button = resource(menu.getResourceId(), "t_button", "B", null, "t:b", "00A");
        SysRoleDO role = role("t_role", button);

        // Deleting the root removes the menu and button beneath it and the role's link to the
        // button.
        resourceService.deleteResource(new Long[]{dir.getResourceId()});
        assertThat(resourceService.listByIds(List.of(dir.getResourceId(), menu.getResourceId(), button.getResourceId()))).isEmpty();
        assertThat(roleResourceService.lambdaQuery().eq(SysRoleResourceDO::getRoleId, role.getRoleId()).count()).isZero();
    }
}
