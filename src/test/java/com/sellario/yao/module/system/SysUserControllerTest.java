/*
 * Exercises the user HTTP endpoints through MockMvc, as the seeded admin or as test users logging
 * in with passwords set at creation. Tests cover paging over a department subtree, username and
 * phone warnings, default-password hashing, binding replacement on update, own-profile rules and
 * avatar upload, password change and reset, role-list visibility, Excel export, and permissions
 * taken from roles. Each test runs in one transaction that is rolled back, handler writes
 * included.
 */
package com.sellario.yao.module.system;

import cn.hutool.poi.excel.ExcelUtil;

import com.sellario.yao.module.system.entity.domain.SysDeptDO;
import com.sellario.yao.module.system.entity.domain.SysPostDO;
import com.sellario.yao.module.system.entity.domain.SysResourceDO;
import com.sellario.yao.module.system.entity.domain.SysRoleDO;
import com.sellario.yao.module.system.entity.domain.SysUserDO;
import com.sellario.yao.module.system.entity.domain.SysUserPostDO;
import com.sellario.yao.module.system.entity.domain.SysUserRoleDO;
import com.sellario.yao.module.system.service.SysDeptService;
import com.sellario.yao.module.system.service.SysPostService;
import com.sellario.yao.module.system.service.SysResourceService;
import com.sellario.yao.module.system.service.SysRoleService;
import com.sellario.yao.module.system.service.SysUserPostService;
import com.sellario.yao.module.system.service.SysUserRoleService;
import com.sellario.yao.module.system.service.SysUserService;
import com.sellario.yao.support.security.util.SecurityUtil;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class SysUserControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private SysUserService userService;
    @Autowired
    private SysRoleService roleService;
    @Autowired
    private SysDeptService deptService;
    @Autowired
    private SysPostService postService;
    @Autowired
    private SysResourceService resourceService;
    @Autowired
    private SysUserRoleService userRoleService;
    @Autowired
    private SysUserPostService userPostService;

    private ResultActions as(String username, String password, MockHttpServletRequestBuilder request) throws Exception {
        // Basic credentials are checked on every request, so a password changed earlier in a test
        // is the one that counts on the next call.
        return mvc.perform(request.with(httpBasic(username, password)).contentType(MediaType.APPLICATION_JSON));
    }

    private ResultActions admin(MockHttpServletRequestBuilder request) throws Exception {
        return as("admin", "admin123", request);
    }

    /** Creates a user through the handler and returns the stored row. */
    private SysUserDO createUser(String username, String phone, String extra) throws Exception {
        // extra is spliced in before roleIds, so it must be empty or end with a comma, e.g.
        // "\"deptId\":7," gives {...,"deptId":7,"roleIds":[],...}.
        admin(post("/system/user/create").content("{\"username\":\"" + username + "\",\"phone\":\"" + phone + "\","
                + extra + "\"roleIds\":[],\"postIds\":[]}")).andExpect(jsonPath("$.code").value(200));
        return userService.getByUsername(username);
    }

    /**
     * All departments share one name, so only ids tell them apart.
     */
    private Long dept(Long parentId) {
        SysDeptDO dept = new SysDeptDO();
        dept.setParentId(parentId);
        dept.setDeptName("t_dept");
        dept.setStatus("00A");
        deptService.createDept(dept);
        return dept.getDeptId();
    }

    /**
     * Creates a type B resource carrying the permission and a role linked to it; a user given this
     * role has exactly that permission at the next login.
     */
    private Long roleWith(String permission) {
        SysResourceDO resource = new SysResourceDO();
        resource.setName(permission);
        resource.setType("B");
        resource.setPermission(permission);
        resourceService.createResource(resource);
        SysRoleDO role = new SysRoleDO();
        role.setRoleName("t_" + permission);
        role.setRoleCode("t_" + permission);
        role.setResourceIds(new Long[]{resource.getResourceId()});
        roleService.createRole(role);
        return role.getRoleId();
    }

    @Test
    void pagesUsersOfADepartmentAndAllItsSubDepartments() throws Exception {
        Long top = dept(0L);
        // The inner call makes a middle department under top, and the grandchild sits under it,
        // two levels below top.
        Long grandChild = dept(dept(top));
        Long other = dept(0L);
        Long inside = createUser("t_in", "t1", "\"deptId\":" + grandChild + ",").getUserId();
        Long outside = createUser("t_out", "t2", "\"deptId\":" + other + ",").getUserId();

        // Paging by the top department must include users of every sub-department and exclude one
        // in an unrelated root.
        admin(get("/system/user/page?deptId=" + top))
                .andExpect(jsonPath("$.data.records[*].userId", hasItem(inside.intValue())))
                .andExpect(jsonPath("$.data.records[*].userId", not(hasItem(outside.intValue()))));
        // One record per page, while total counts all users, including the two created here.
        admin(get("/system/user/page?pageSize=1")).andExpect(jsonPath("$.data.records.length()").value(1))
                .andExpect(jsonPath("$.data.total").value(userService.count()));
    }

    @Test
    void createWarnsOnAUsedUsernameOrPhoneAndHashesTheDefaultPassword() throws Exception {
        // An empty password makes the service store the hashed default password, proven by
        // matching the default against the stored hash.
        SysUserDO user = createUser("t_new", "t1", "\"password\":\"\",");
        assertThat(SecurityUtil.matchesPassword("1234qwer", user.getPassword())).isTrue();

        // Same username with a fresh phone: only the username check fires, with code 601 and its
        // message.
        admin(post("/system/user/create").content("{\"username\":\"t_new\",\"phone\":\"t9\",\"roleIds\":[],\"postIds\":[]}"))
                .andExpect(jsonPath("$.code").value(601)).andExpect(jsonPath("$.msg").value("您不能使用当前用户名！此用户名已被使用"));
        // Fresh username with a used phone: the phone check fires instead.
        admin(post("/system/user/create").content("{\"username\":\"t_other\",\"phone\":\"t1\",\"roleIds\":[],\"postIds\":[]}"))
                .andExpect(jsonPath("$.code").value(601)).andExpect(jsonPath("$.msg").value("您不能使用当前手机号！此手机号已被使用"));
    }

    @Test
    void updateReplacesBindingsAndWarnsOnAnotherUsersPhone() throws Exception {
        SysPostDO post = new SysPostDO();
        post.setPostName("t_post");
        postService.createPost(post);
        Long userId = createUser("t_upd", "", "").getUserId();
        createUser("t_taken", "t2", "");
        // Claiming a phone owned by another user is refused with 601.
        admin(put("/system/user/update").content("{\"userId\":" + userId + ",\"phone\":\"t2\",\"roleIds\":[],\"postIds\":[]}"))
                .andExpect(jsonPath("$.code").value(601));

        // The first update binds role 1 and the post; the second sends no roles, and the get shows
        // none, so update replaces bindings rather than merging.
        admin(put("/system/user/update").content("{\"userId\":" + userId + ",\"phone\":\"t3\",\"nickName\":\"新\",\"roleIds\":[1],\"postIds\":["
                + post.getPostId() + "]}")).andExpect(jsonPath("$.code").value(200));
        admin(put("/system/user/update").content("{\"userId\":" + userId + ",\"phone\":\"t3\",\"roleIds\":[],\"postIds\":["
                + post.getPostId() + "]}"));
        admin(get("/system/user/get/" + userId))
                .andExpect(jsonPath("$.data.phone").value("t3"))
                .andExpect(jsonPath("$.data.roleIds.length()").value(0))
                .andExpect(jsonPath("$.data.postIds", is(List.of(post.getPostId().intValue()))));

        // Status is sent as query parameters, not as a JSON body.
        admin(put("/system/user/changeStatus?userId=" + userId + "&status=00X"));
        assertThat(userService.getById(userId).getStatus()).isEqualTo("00X");
        // Deleting the user also removes its post links.
        admin(delete("/system/user/delete/" + userId));
        assertThat(userService.getById(userId)).isNull();
        assertThat(userPostService.lambdaQuery().eq(SysUserPostDO::getUserId, userId).count()).isZero();
    }

    @Test
    void profileIsTheLoginUsersOwn() throws Exception {
        // The role's permission is checked by none of the calls below, so the profile calls
        // succeed with login alone.
        Long roleId = roleWith("t:none");
        SysUserDO user = createUser("t_me", "t1", "\"password\":\"pw\",");
        // The role is assigned so getProfile has one role name to report.
        admin(put("/system/user/authRole?userId=" + user.getUserId() + "&roleIds=" + roleId));

        // A userId other than the login user's is refused with 601; the user's own id passes.
        as("t_me", "pw", put("/system/user/updateProfile").content("{\"userId\":1,\"nickName\":\"x\"}"))
                .andExpect(jsonPath("$.code").value(601));
        as("t_me", "pw", put("/system/user/updateProfile").content("{\"userId\":" + user.getUserId() + ",\"nickName\":\"我\"}"))
                .andExpect(jsonPath("$.code").value(200));
        as("t_me", "pw", get("/system/user/getProfile"))
                .andExpect(jsonPath("$.data.user.nickName").value("我"))
                .andExpect(jsonPath("$.data.roleNameGroup").value(roleService.getById(roleId).getRoleName()));

        // The uploaded bytes come back as a Base64 data URI that is also stored as the avatar; an
        // empty file answers code 500.
        as("t_me", "pw", multipart(HttpMethod.PUT, "/system/user/uploadAvatar").file(new MockMultipartFile("avatarfile", new byte[]{1, 2})))
                .andExpect(jsonPath("$.data").value("data:image/jpg;base64,AQI="));
        assertThat(userService.getById(user.getUserId()).getAvatar()).isEqualTo("data:image/jpg;base64,AQI=");
        as("t_me", "pw", multipart(HttpMethod.PUT, "/system/user/uploadAvatar").file(new MockMultipartFile("avatarfile", new byte[0])))
                .andExpect(jsonPath("$.code").value(500));
    }

    @Test
    void passwordChangesCheckTheOldPassword() throws Exception {
        Long userId = createUser("t_pw", "t1", "\"password\":\"old\",").getUserId();
        // A wrong old password and a new password equal to the old are each refused with their own
        // message; a proper change passes, and the next request must log in with the new password.
        as("t_pw", "old", put("/system/user/updatePassword?oldPassword=bad&newPassword=new"))
                .andExpect(jsonPath("$.msg").value("修改密码失败，旧密码错误"));
        as("t_pw", "old", put("/system/user/updatePassword?oldPassword=old&newPassword=old"))
                .andExpect(jsonPath("$.msg").value("新密码不能与旧密码相同"));
        as("t_pw", "old", put("/system/user/updatePassword?oldPassword=old&newPassword=new"))
                .andExpect(jsonPath("$.code").value(200));
        as("t_pw", "new", get("/system/user/getProfile")).andExpect(status().isOk());

        // Admin resets without the old password; afterwards the reset password works and the
        // previous one gets 401.
        admin(put("/system/user/resetPassword").content("{\"userId\":" + userId + ",\"password\":\"reset\"}")).andExpect(status().isOk());
        as("t_pw", "reset", get("/system/user/getProfile")).andExpect(status().isOk());
        as("t_pw", "new", get("/system/user/getProfile")).andExpect(status().isUnauthorized());
    }

    @Test
    void authRoleHidesTheAdministratorRoleFromOtherUsers() throws Exception {
        Long userId = createUser("t_auth", "t1", "").getUserId();
        // User 1's role list shows role 1, while other users' lists omit it; assigning role 1
        // below still stores it, so only the list hides it.
        admin(get("/system/user/authRole/" + userId)).andExpect(jsonPath("$.data.roles[*].roleId", not(hasItem(1))));
        admin(get("/system/user/authRole/1")).andExpect(jsonPath("$.data.roles[*].roleId", hasItem(1)));

        admin(put("/system/user/authRole?userId=" + userId + "&roleIds=1"));
        assertThat(userRoleService.lambdaQuery().eq(SysUserRoleDO::getUserId, userId).list())
                .extracting(SysUserRoleDO::getRoleId).containsExactly(1L);
    }

    @Test
    void exportSendsAWorkbookOfTheUsers() throws Exception {
        // The export answer is read back as a workbook: one header row plus one row per user.
        byte[] body = admin(post("/system/user/export")).andExpect(status().isOk())
                .andReturn().getResponse().getContentAsByteArray();
        List<List<Object>> rows = ExcelUtil.getReader(new ByteArrayInputStream(body)).read();
        assertThat(rows).hasSize((int) userService.count() + 1);
        // The header row has no empty cells; admin's row must not contain the stored password
        // hash.
        assertThat(rows.get(0)).contains("用户名").doesNotContainNull();
        assertThat(rows.get(1)).contains("admin").doesNotContain(userService.getById(1L).getPassword());
    }

    @Test
    void permissionsComeFromTheUsersRoles() throws Exception {
        createUser("t_none", "t1", "\"password\":\"pw\",");
        // A user with no roles logs in but is answered 403, unlike the 401 for wrong credentials.
        as("t_none", "pw", get("/system/user/page")).andExpect(status().isForbidden());
        Long roleId = roleWith("system:user:query");
        SysUserDO reader = createUser("t_reader", "t2", "\"password\":\"pw\",");
        admin(put("/system/user/authRole?userId=" + reader.getUserId() + "&roleIds=" + roleId));
        // With the query permission, paging passes while export and role allocation stay
        // forbidden, so those need other permissions.
        as("t_reader", "pw", get("/system/user/page")).andExpect(status().isOk());
        as("t_reader", "pw", post("/system/user/export")).andExpect(status().isForbidden());
        as("t_reader", "pw", put("/system/role/allocateUser?roleId=" + roleId + "&userIds=" + reader.getUserId()))
                .andExpect(status().isForbidden());
    }

    @Test
    void socialUserBindAndUnbindAnswerSuccess() throws Exception {
        // Bind and unbind with no body both answer code 200.
        admin(post("/system/social-user/bind")).andExpect(jsonPath("$.code").value(200));
        admin(post("/system/social-user/unbind")).andExpect(jsonPath("$.code").value(200));
    }
}
