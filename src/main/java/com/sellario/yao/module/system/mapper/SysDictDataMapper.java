package com.sellario.yao.module.system.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.sellario.yao.module.system.entity.domain.SysDictData;
import com.sellario.yao.support.datasource.base.pojo.Page;

import org.apache.ibatis.annotations.Select;

/**
 * 字典数据表 Mapper
 */
public interface SysDictDataMapper extends BaseMapper<SysDictData> {

    /**
     * 字典数据分页，按 query 的字典类型筛选
     */
    @Select("<script>select * from sys_dict_data<where>"
            + "<if test=\"query != null and query.dictType != null and query.dictType != ''\">dict_type = #{query.dictType}</if>"
            + "</where> order by dict_data_id</script>")
    Page<SysDictData> page(Page<SysDictData> page);
}
