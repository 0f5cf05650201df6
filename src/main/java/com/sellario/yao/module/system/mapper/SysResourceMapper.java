package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysResourceDO;

import java.util.List;

import org.apache.ibatis.annotations.Select;

/**
 * 系统资源表 Mapper
 */
public interface SysResourceMapper extends BaseMapper<SysResourceDO> {

    /**
     * 该编码的角色所关联的资源
     */
    @Select("select r.* from sys_resource r join sys_role_resource rr on rr.resource_id = r.resource_id"
            + " join sys_role ro on ro.role_id = rr.role_id where ro.role_code = #{roleCode} order by r.sort")
    List<SysResourceDO> findResourceByRoleCode(String roleCode);
}
