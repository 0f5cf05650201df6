package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysUserDO;
import com.sellario.yao.support.datasource.base.pojo.Page;

import org.apache.ibatis.annotations.Select;

/**
 * 用户表 Mapper
 */
public interface SysUserMapper extends BaseMapper<SysUserDO> {

    /**
     * 用户分页，query.deptIds 有值时只取这些部门的用户
     */
    @Select("<script>select * from sys_user"
            + "<where><if test=\"query.deptIds != null and query.deptIds != ''\">find_in_set(dept_id, #{query.deptIds})</if></where>"
            + " order by user_id</script>")
    Page<SysUserDO> page(Page<SysUserDO> page);

    /**
     * 已分配 query.roleId 角色的用户
     */
    @Select("select * from sys_user u where exists (select 1 from sys_user_role ur"
            + " where ur.user_id = u.user_id and ur.role_id = #{query.roleId}) order by u.user_id")
    Page<SysUserDO> getAllocatedUser(Page<SysUserDO> page);

    /**
     * 未分配 query.roleId 角色的用户
     */
    @Select("select * from sys_user u where not exists (select 1 from sys_user_role ur"
            + " where ur.user_id = u.user_id and ur.role_id = #{query.roleId}) order by u.user_id")
    Page<SysUserDO> getUnallocatedUser(Page<SysUserDO> page);
}
