package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysDictDO;
import com.sellario.yao.support.datasource.base.pojo.Page;

import org.apache.ibatis.annotations.Select;

/**
 * 字典表 Mapper
 */
public interface SysDictMapper extends BaseMapper<SysDictDO> {

    /**
     * 字典分页，按 query 的字典名称（模糊）与类型筛选
     */
    @Select("<script>select * from sys_dict<where>"
            + "<if test=\"query != null and query.dictName != null and query.dictName != ''\">and dict_name like concat('%', #{query.dictName}, '%')</if>"
            + "<if test=\"query != null and query.dictType != null and query.dictType != ''\">and dict_type = #{query.dictType}</if>"
            + "</where> order by dict_id</script>")
    Page<SysDictDO> page(Page<SysDictDO> page);
}
