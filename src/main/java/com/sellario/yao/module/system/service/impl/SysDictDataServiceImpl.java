/*
 * Serves dictionary entries and keeps a Redis copy of each type's entries with status "00A",
 * stored under "sys_dict:" plus the type. Create, update and delete first write to the database.
 * On success, refreshCache queries the whole active list for the affected type again and
 * overwrites its key. getDataByType reads that key first and falls back to the database when the
 * key is absent or empty, then writes the result back.
 */
package com.sellario.yao.module.system.service.impl;

import com.sellario.yao.module.system.entity.domain.SysDictData;
import com.sellario.yao.module.system.mapper.SysDictDataMapper;
import com.sellario.yao.module.system.service.SysDictDataService;
import com.sellario.yao.support.core.util.ObjectUtil;
import com.sellario.yao.support.datasource.base.pojo.Page;
import com.sellario.yao.support.datasource.base.service.impl.BaseServiceImpl;
import com.sellario.yao.support.redis.service.RedisService;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 字典数据表 服务实现类
 * </p>
 *
 */
@Service
@Transactional(propagation = Propagation.SUPPORTS, readOnly = true, rollbackFor = Exception.class)
public class SysDictDataServiceImpl extends BaseServiceImpl<SysDictDataMapper, SysDictData>
        implements SysDictDataService {

    /**
     * The same key prefix is written by SysDictServiceImpl, which resets these keys to null.
     */
    private final RedisService redisService;

    @Override
    public Page<SysDictData> page(Page<SysDictData> page) {
        // Paging is left to the mapper's own page query.
        return baseMapper.page(page);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean createSysDictData(SysDictData sysDictData) {
        sysDictData.setCreateTime(new Date());
        boolean flag = this.save(sysDictData);
        // The cache is refreshed only when the insert reports success, and the refresh reads
        // inside the same transaction, so it sees the new row.
        if (flag) {
            refreshCache(sysDictData);
        }
        return flag;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean updateSysDictData(SysDictData sysDictData) {
        // The row is read before the update so that its previous type is still known afterwards.
        SysDictData old = getById(sysDictData.getDictDataId());
        sysDictData.setUpdateTime(new Date());
        boolean flag = updateById(sysDictData);
        if (flag) {
            // The previous type is reloaded, and the stored one too when it differs.
            refreshCache(old);
            // The type is read back from the database instead of from the argument, so the
            // comparison uses the value actually stored.
            SysDictData stored = getById(sysDictData.getDictDataId());
            if (!Objects.equals(stored.getDictType(), old.getDictType())) {
                refreshCache(stored);
            }
        }
        return flag;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public boolean deleteSysDictData(Long[] ids) {
        // The rows are loaded before removal because their types cannot be read afterwards.
        // Several removed rows of one type reload that type once each.
        List<SysDictData> sysDictDataList = listByIds(Arrays.asList(ids));
        boolean flag = removeByIds(Arrays.asList(ids));
        if (flag) {
            for (SysDictData sysDictData : sysDictDataList) {
                refreshCache(sysDictData);
            }
        }
        return flag;
    }

    @Override
    public List<SysDictData> getDataByType(String dictType) {
        List<SysDictData> sysDictDataList = (List<SysDictData>) redisService.get("sys_dict:" + dictType);
        // An empty list counts as a miss, so a type with no active entries goes to the database on
        // every call.
        if (ObjectUtil.isEmpty(sysDictDataList) || sysDictDataList.size() == 0) {
            sysDictDataList = lambdaQuery().eq(SysDictData::getDictType, dictType).eq(SysDictData::getStatus, "00A").list();
            // The result is cached even when it is empty.
            redisService.set("sys_dict:" + dictType, sysDictDataList);
        }
        return sysDictDataList;
    }

    /**
     * 按字典类型重新加载有效的字典数据到缓存
     */
    private void refreshCache(SysDictData sysDictData) {
        // The list is rebuilt from the database rather than edited in place, so a row that leaves
        // status "00A" drops out of the cache.
        List<SysDictData> sysDictDataList = lambdaQuery().eq(SysDictData::getDictType, sysDictData.getDictType())
                .eq(SysDictData::getStatus, "00A").list();
        redisService.set("sys_dict:" + sysDictData.getDictType(), sysDictDataList);
    }

    /**
     * RedisService is injected through the constructor.
     */
    public SysDictDataServiceImpl(RedisService redisService) {
        this.redisService = redisService;
    }
}
