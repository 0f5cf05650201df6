/*
 * Drives the role HTTP endpoints through MockMvc as the seeded admin with JSON bodies, then checks
 * results both in responses and through the services. Requests run in the test's own thread and
 * transaction, so rows written by handlers are visible to service queries and rolled back at the
 * end. Response bodies carry a code field, asserted as 200 on success and 601 on a refused delete.
 */
package com.sellario.yao.module.system;

import com.sellario.yao.module.system.entity.domain.SysRoleDO;
import com.sellario.yao.module.system.entity.domain.SysRoleDeptDO;
import com.sellario.yao.module.system.entity.domain.SysRoleResourceDO;
import com.sellario.yao.module.system.service.SysRoleDeptService;
import com.sellario.yao.module.system.service.SysRoleResourceService;
import com.sellario.yao.module.system.service.SysRoleService;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class SysRoleControllerTest {

    @Autowired
    private MockMvc mvc;
    @Autowired
    private SysRoleService roleService;
    @Autowired
    private SysRoleResourceService roleResourceService;
    @Autowired
    private SysRoleDeptService roleDeptService;

    private ResultActions admin(MockHttpServletRequestBuilder request) throws Exception {
        // Adds the seeded admin's Basic credentials and a JSON content type; admin is user 1,
        // whose permission list is the wildcard, so every @ss check passes.
        return mvc.perform(request.with(httpBasic("admin", "admin123")).contentType(MediaType.APPLICATION_JSON));
    }

    private Long createRole(String code, String status) throws Exception {
        // The body is built by concatenation, so codes must not contain quotes; resource ids 5 and
        // 6 are stored as the role's links and read back by the get test.
        admin(post("/system/role/create").content("{\"roleName\":\"" + code + "\",\"roleCode\":\"" + code
                + "\",\"status\":\"" + status + "\",\"resourceIds\":[5,6]}")).andExpect(jsonPath("$.code").value(200));
        // Finds the new role by its test code to obtain the generated id.
        return roleService.lambdaQuery().eq(SysRoleDO::getRoleCode, code).one().getRoleId();
    }

    @Test
    void createsGetsUpdatesAndPagesRoles() throws Exception {
        Long roleId = createRole("t_editor", "00A");
        Long offId = createRole("t_off", "00X");
        // JsonPath yields integers, so the expected list is List.of(5, 6) rather than longs.
        admin(get("/system/role/get/" + roleId)).andExpect(jsonPath("$.data.resourceIds").value(is(List.of(5, 6))));

        // The update sends [7], which must replace the earlier [5, 6] links and stamp updateTime.
        admin(put("/system/role/update").content("{\"roleId\":" + roleId + ",\"roleName\":\"改\",\"roleCode\":\"t_editor\",\"resourceIds\":[7]}"));
        admin(get("/system/role/get/" + roleId))
                .andExpect(jsonPath("$.data.roleName").value("改"))
                .andExpect(jsonPath("$.data.resourceIds").value(is(List.of(7))))
                .andExpect(jsonPath("$.data.updateTime").isNotEmpty());

        // A page size of 1 returns one record, while total equals the count of all roles,
        // including those created in this transaction.
        admin(get("/system/role/page?pageSize=1")).andExpect(jsonPath("$.data.records.length()").value(1))
                .andExpect(jsonPath("$.data.total").value(roleService.count()));
        // Only 00A roles are listed, so the 00X role's id (as an int, matching JSON numbers) must
        // be absent.
        admin(get("/system/role/getAll"))
                .andExpect(jsonPath("$.data[*].status", everyItem(is("00A"))))
                .andExpect(jsonPath("$.data[*].roleId", not(hasItem(offId.intValue()))));
    }

    @Test
    void deleteWarnsWhileTheRoleIsGivenToUsers() throws Exception {
        Long roleId = createRole("t_given", "00A");
        // Gives the role to user 1; the allocated page then lists only user 1 and the unallocated
        // page leaves it out.
        admin(put("/system/role/allocateUser?roleId=" + roleId + "&userIds=1"));
        admin(get("/system/role/pageAllocatedUser?roleId=" + roleId)).andExpect(jsonPath("$.data.records[*].userId", is(List.of(1))));
        admin(get("/system/role/pageUnAllocatedUser?roleId=" + roleId)).andExpect(jsonPath("$.data.records[*].userId", not(hasItem(1))));
        // Deleting a role still held by a user answers 601.
        admin(delete("/system/role/delete/" + roleId)).andExpect(jsonPath("$.code").value(601));

        // Once no user holds it, deletion answers 200 and also removes its resource links.
        admin(put("/system/role/unAllocateUser?roleId=" + roleId + "&userIds=1"));
        admin(get("/system/role/pageAllocatedUser?roleId=" + roleId)).andExpect(jsonPath("$.data.total").value(0));
        admin(delete("/system/role/delete/" + roleId)).andExpect(jsonPath("$.code").value(200));
        assertThat(roleService.getById(roleId)).isNull();
        assertThat(roleResourceService.lambdaQuery().eq(SysRoleResourceDO::getRoleId, roleId).count()).isZero();
    }

    @Test
    void changesStatusAndReplacesDataScopeDepts() throws Exception {
        Long roleId = createRole("t_scope", "00A");
        admin(put("/system/role/changeRoleStatus").content("{\"roleId\":" + roleId + ",\"status\":\"00X\"}"));
        // Two data-scope changes in a row: the second must replace dept links 10 and 11 with 12,
        // not add to them.
        admin(put("/system/role/changeDataScope").content("{\"roleId\":" + roleId + ",\"dataScope\":\"2\",\"deptIds\":[10,11]}"));
        admin(put("/system/role/changeDataScope").content("{\"roleId\":" + roleId + ",\"dataScope\":\"3\",\"deptIds\":[12]}"));

        SysRoleDO role = roleService.getById(roleId);
        assertThat(role.getStatus()).isEqualTo("00X");
        assertThat(role.getDataScope()).isEqualTo("3");
        assertThat(roleDeptService.lambdaQuery().eq(SysRoleDeptDO::getRoleId, roleId).list())
                .extracting(SysRoleDeptDO::getDeptId).containsExactly(12L);
    }
}
