/*
 * Manages dictionary types and carries each change into the matching dictionary data rows through
 * SysDictDataServiceImpl. Writes reset the affected "sys_dict:" keys to null instead of filling
 * them, and the data service's getDataByType treats an empty value as a miss and reloads from the
 * database. loadingDictCache fills keys for every active type, clearDictCache deletes all keys
 * found by pattern, and resetDictCache runs clear and then load in that order.
 */
package com.sellario.yao.module.system.service.impl;

import com.sellario.yao.module.system.entity.domain.SysDictDO;
import com.sellario.yao.module.system.entity.domain.SysDictData;
import com.sellario.yao.module.system.mapper.SysDictMapper;
import com.sellario.yao.module.system.service.SysDictService;
import com.sellario.yao.support.core.util.StrUtil;
import com.sellario.yao.support.datasource.base.pojo.Page;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;
import com.sellario.yao.support.redis.service.RedisService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 字典表 服务实现类
 * </p>
 *
 */
@Service
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true, rollbackFor = Exception.class)
public class SysDictServiceImpl extends BaseServiceImpl<SysDictMapper, SysDictDO> implements SysDictService {

    /**
     * The concrete class is injected so that its lambdaUpdate and lambdaQuery can act on data
     * rows.
     */
    private final SysDictDataServiceImpl sysDictDataService;

    private final RedisService redisService;

    @Override
    public Page<SysDictDO> page(Page<SysDictDO> page) {
        // Paging is left to the mapper's own page query.
        return baseMapper.page(page);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean createSysDict(SysDictDO sysDictDO) {
        sysDictDO.setCreateTime(new Date());
        boolean flag = this.save(sysDictDO);
        // A null key reads as empty, so the first lookup of the new type loads it from the
        // database.
        if (flag) {
            // 缓存一份并设置为null
            redisService.set("sys_dict:" + sysDictDO.getDictType(), null);
        }
        return flag;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateSysDict(SysDictDO sysDictDO) {
        //设置了dict_type才需要更新字典数据里的dict_type
        SysDictDO old = getById(sysDictDO.getDictId());
        // The old row has already been read above, before this stamp and write, so the previous
        // type is available.
        sysDictDO.setUpdateTime(new Date());
        boolean flag = updateById(sysDictDO);
        if (flag) {
            // A rename is handled only when a non-empty new type differs from the stored one. For
            // example, renaming "gender" to "sex" moves every data row of "gender" to "sex" with a
            // fresh update time, and both keys are reset.
            if (StrUtil.isNotEmpty(sysDictDO.getDictType())
                    && !old.getDictType().equals(sysDictDO.getDictType())) {
                sysDictDataService.lambdaUpdate().eq(SysDictData::getDictType, old.getDictType())
                        .set(SysDictData::getUpdateTime, new Date())
                        .set(SysDictData::getDictType, sysDictDO.getDictType())
                        .update();
                // The old key would otherwise keep serving data under a type that no longer
                // exists.
                redisService.set("sys_dict:" + old.getDictType(), null);
            }
            // 清空缓存
            redisService.set("sys_dict:" + sysDictDO.getDictType(), null);
        }
        return flag;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteSysDict(Long[] ids) {
        //查询出字典类型，删除字典数据
        List<SysDictDO> sysDictDOList = listByIds(Arrays.asList(ids));
        // The types are collected before anything is removed, so both the data rows and the cache
        // keys can still be addressed.
        List<String> dictTypeList = sysDictDOList.stream().map(sysDictDO -> sysDictDO.getDictType()).collect(Collectors.toList());
        //删除字典数据
        sysDictDataService.lambdaUpdate().in(SysDictData::getDictType, dictTypeList).remove();
        // 清空缓存
        dictTypeList.forEach(dictType -> redisService.set("sys_dict:" + dictType, null));
        // The type rows go last, and the returned flag reflects only this final removal.
        return removeByIds(Arrays.asList(ids));
    }

    @Override
    public void loadingDictCache() {
        // Only types with status "00A" are loaded, and each one costs its own data query.
        List<SysDictDO> sysDictDOList = lambdaQuery().eq(SysDictDO::getStatus, "00A").list();
        for (SysDictDO sysDictDO : sysDictDOList) {
            List<SysDictData> sysDictDataList = sysDictDataService.lambdaQuery().eq(SysDictData::getDictType, sysDictDO.getDictType()).eq(SysDictData::getStatus, "00A").list();
            // Every active type gets a key, even when its list is empty.
            redisService.set("sys_dict:" + sysDictDO.getDictType(), sysDictDataList);
        }

    }

    @Override
    public void clearDictCache() {
        // 如果都是相同前缀的key，可以这样子查出来后删除
        List<String> keys = redisService.scan("sys_dict:*");
        // The guard keeps del from being called with an empty array when no key matches.
        if (keys.size() > 0) {
            redisService.del(keys.toArray(new String[]{}));
        }
    }

    @Override
    public void resetDictCache() {
        // Clearing first ensures that keys of types no longer active do not survive the reload.
        clearDictCache();
        loadingDictCache();
    }

    /**
     * Both collaborators are injected through the constructor.
     */
    public SysDictServiceImpl(SysDictDataServiceImpl sysDictDataService, RedisService redisService) {
        this.sysDictDataService = sysDictDataService;
        this.redisService = redisService;
    }
}
