/*
 * Integration tests on the full Spring context for the department, post and user services. Each
 * test runs in a transaction that is rolled back afterwards, so its "t_" rows never persist. The
 * department test builds a three-level chain plus a sibling of the other status, then checks tree
 * filtering, update stamping and subtree deletion; the user test relies on the seeded admin row
 * with id 1.
 */
package com.sellario.yao.module.system;

import com.sellario.yao.module.system.entity.domain.SysDeptDO;
import com.sellario.yao.module.system.entity.domain.SysPostDO;
import com.sellario.yao.module.system.entity.domain.SysUserDO;
import com.sellario.yao.module.system.entity.query.DeptQuery;
import com.sellario.yao.module.system.service.SysDeptService;
import com.sellario.yao.module.system.service.SysPostService;
import com.sellario.yao.module.system.service.SysUserService;
import com.sellario.yao.support.core.pojo.TreeNode;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest
@Transactional
class SysDeptPostUserServiceTest {

    @Autowired
    private SysDeptService deptService;
    @Autowired
    private SysPostService postService;
    @Autowired
    private SysUserService userService;

    /**
     * createDept is expected to write the generated id back into the same object; callers read it
     * to hang children under this department.
     */
    private SysDeptDO dept(Long parentId, String name, String status) {
        SysDeptDO dept = new SysDeptDO();
        dept.setParentId(parentId);
        dept.setDeptName(name);
        dept.setStatus(status);
        deptService.createDept(dept);
        return dept;
    }

    @Test
    void deptTreeFiltersByNameAndStatusAndDeleteTakesEverySubDepartment() {
        SysDeptDO top = dept(0L, "t_总部", "00A");
        SysDeptDO child = dept(top.getDeptId(), "t_研发", "00A");
        SysDeptDO grandChild = dept(child.getDeptId(), "t_后端", "00A");
        // Matches the "t_" name filter, so only its 00X status keeps it out of the tree below.
        dept(top.getDeptId(), "t_停用", "00X");
        DeptQuery query = new DeptQuery();
        query.setDeptName("t_");
        query.setStatus("00A");

        // With prefix "t_" and status 00A, the result is one root whose single child and
        // grandchild follow the chain; the 00X sibling is absent.
        List<TreeNode<SysDeptDO>> tree = deptService.getTreeList(query);
        assertThat(tree).extracting(TreeNode::getName).containsExactly("t_总部");
        assertThat(tree.get(0).getChildren()).extracting(TreeNode::getName).containsExactly("t_研发");
        assertThat(tree.get(0).getChildren().get(0).getChildren()).extracting(TreeNode::getName).containsExactly("t_后端");

        child.setDeptName("t_研发部");
        deptService.updateDept(child);
        // The update must stamp an update time on the stored row.
        assertThat(deptService.getById(child.getDeptId()).getUpdateTime()).isNotNull();
        // Ids are passed as strings; deleting only the top id must remove the whole subtree,
        // checked by the prefix count and by the grandchild lookup.
        deptService.deleteDept(new String[]{top.getDeptId() + ""});
        assertThat(deptService.lambdaQuery().likeRight(SysDeptDO::getDeptName, "t_").count()).isZero();
        assertThat(deptService.getById(grandChild.getDeptId())).isNull();
    }

    @Test
    void postsAreCreatedUpdatedAndDeleted() {
        SysPostDO post = new SysPostDO();
        post.setPostName("t_开发");
        postService.createPost(post);
        post.setPostName("t_测试");
        postService.updatePost(post);
        assertThat(postService.getById(post.getPostId()).getPostName()).isEqualTo("t_测试");
        postService.deletePost(new Long[]{post.getPostId()});
        assertThat(postService.getById(post.getPostId())).isNull();
    }

    @Test
    void usersAreFoundByUsernameAndPhoneAndStampedAtLogin() {
        // Gives admin a known phone through a direct update so the phone lookup has something to
        // find; the transaction rollback restores the row.
        userService.lambdaUpdate().eq(SysUserDO::getUserId, 1L)
                .set(SysUserDO::getPhone, "t_phone").update();
        assertThat(userService.getByUsername("admin").getUserId()).isEqualTo(1L);
        assertThat(userService.getByPhone("t_phone").getUserId()).isEqualTo(1L);
        // An unknown username yields null rather than an exception, which is the case the login
        // lookup turns into UsernameNotFoundException.
        assertThat(userService.getByUsername("t_nobody")).isNull();

        userService.updateLoginTime("admin");
        // Stamping the login time by username must fill lastLoginTime on the admin row.
        assertThat(userService.getById(1L).getLastLoginTime()).isNotNull();
    }
}
