/*
 * Tests dictionary types, their data rows and the Redis cache that holds each type's data list
 * under "sys_dict:" plus the type. Database rows roll back with each test's transaction, while
 * cache keys are cleared after each test through the service. The tests check that data writes
 * reload their type's key, type renames and deletes remove keys, bulk loading keeps only types and
 * rows with status 00A, and reads fall back from Redis to the table.
 */
package com.sellario.yao.module.system;

import com.sellario.yao.module.system.entity.domain.SysDictDO;
import com.sellario.yao.module.system.entity.domain.SysDictData;
import com.sellario.yao.module.system.service.SysDictDataService;
import com.sellario.yao.module.system.service.SysDictService;
import com.sellario.yao.support.datasource.base.pojo.Page;
import com.sellario.yao.support.redis.service.RedisService;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest
@Transactional
class SysDictServiceTest {

    @Autowired
    private SysDictService dictService;
    @Autowired
    private SysDictDataService dictDataService;
    @Autowired
    private RedisService redisService;

    @AfterEach
    void clearCache() {
        // Keys written during a test are dropped here so the next test starts with no dictionary
        // keys.
        dictService.clearDictCache();
    }

    private SysDictDO dict(String type, String status) {
        SysDictDO dict = new SysDictDO();
        dict.setDictName(type);
        dict.setDictType(type);
        dict.setStatus(status);
        dictService.createSysDict(dict);
        return dict;
    }

    private SysDictData data(String type, String label, String status) {
        SysDictData data = new SysDictData();
        data.setDictType(type);
        data.setDictLabel(label);
        // Label and value are the same, so rows can be told apart by label alone.
        data.setDictValue(label);
        data.setStatus(status);
        dictDataService.createSysDictData(data);
        return data;
    }

    @SuppressWarnings("unchecked")
    private List<SysDictData> cached(String type) {
        // Reads the key directly, bypassing the service, so assertions see exactly what is stored;
        // null means the key is absent.
        return (List<SysDictData>) redisService.get("sys_dict:" + type);
    }

    @Test
    void pagesDictsAndDataByType() {
        SysDictDO color = dict("t_color", "00A");
        dict("t_size", "00A");
        data("t_color", "红", "00A");
        SysDictDO query = new SysDictDO();
        query.setDictType("t_color");

        // Filtering on type t_color returns only that dict, not t_size; the same query object
        // filters the data page, where one row is found.
        assertThat(dictService.page(new Page<>(1, 10, query)).getRecords()).extracting(SysDictDO::getDictId).containsExactly(color.getDictId());
        Page<SysDictData> dataPage = dictDataService.page(new Page<>(1, 10, query));
        assertThat(dataPage.getTotal()).isEqualTo(1);
        assertThat(dataPage.getRecords().get(0).getDictLabel()).isEqualTo("红");
    }

    @Test
    void updateRenamesTheDataRowsAndDeleteTakesThem() {
        SysDictDO dict = dict("t_color", "00A");
        SysDictData red = data("t_color", "红", "00A");
        dict.setDictType("t_colour");
        // Renaming the type must carry its data rows to the new type and drop the old key.
        dictService.updateSysDict(dict);
        assertThat(dictDataService.getById(red.getDictDataId()).getDictType()).isEqualTo("t_colour");
        assertThat(cached("t_color")).isNull();

        // Loads the renamed type into Redis first, so the delete that follows has a key to remove.
        dictDataService.getDataByType("t_colour");
        dictService.deleteSysDict(new Long[]{dict.getDictId()});
        assertThat(cached("t_colour")).isNull();
        assertThat(dictService.getById(dict.getDictId())).isNull();
        assertThat(dictDataService.getById(red.getDictDataId())).isNull();
    }

    @Test
    void cacheLoadsInForceDictsClearsAndResets() {
        dict("t_color", "00A");
        dict("t_off", "00X");
        data("t_color", "红", "00A");
        data("t_color", "灰", "00X");
        data("t_off", "关", "00A");
        // Clears keys that data() wrote while rows were created, so the scan starts empty.
        dictService.clearDictCache();
        assertThat(redisService.scan("sys_dict:t_*")).isEmpty();

        // Only 00A dicts and only their 00A rows are cached: t_color gets one row out of two, and
        // t_off gets no key although its own row is 00A.
        dictService.loadingDictCache();
        assertThat(cached("t_color")).extracting(SysDictData::getDictLabel).containsExactly("红");
        assertThat(cached("t_off")).isNull();

        // A key for a type with no dict row; reset must remove it and rebuild only t_color.
        redisService.set("sys_dict:t_gone", List.of());
        dictService.resetDictCache();
        assertThat(redisService.scan("sys_dict:t_*")).containsExactly("sys_dict:t_color");
    }

    @Test
    void dataWritesReloadTheirTypeAndReadsComeFromRedisElseTheTable() {
        SysDictData red = data("t_color", "红", "00A");
        // Creating a data row already fills its type's key.
        assertThat(cached("t_color")).extracting(SysDictData::getDictLabel).containsExactly("红");
        // The type is left null in the update, yet the t_color key is reloaded, so the service
        // must read the type from the stored row.
        red.setDictType(null);
        red.setDictLabel("赤");
        dictDataService.updateSysDictData(red);
        assertThat(cached("t_color")).extracting(SysDictData::getDictLabel).containsExactly("赤");

        SysDictData blue = new SysDictData();
        blue.setDictLabel("蓝");
        // Plants a different list to prove reads come from Redis first; after the key is deleted
        // the table is read and the key refilled with one row.
        redisService.set("sys_dict:t_color", new ArrayList<>(List.of(blue)));
        assertThat(dictDataService.getDataByType("t_color")).extracting(SysDictData::getDictLabel).containsExactly("蓝");
        redisService.del("sys_dict:t_color");
        assertThat(dictDataService.getDataByType("t_color")).extracting(SysDictData::getDictLabel).containsExactly("赤");
        assertThat(cached("t_color")).hasSize(1);

        // Moving the row to another type also reloads the old type, leaving an empty list rather
        // than no key (isEmpty fails on null); deleting then leaves an empty list under t_shade.
        red.setDictType("t_shade");
        dictDataService.updateSysDictData(red);
        assertThat(cached("t_color")).isEmpty();
        dictDataService.deleteSysDictData(new Long[]{red.getDictDataId()});
        assertThat(cached("t_shade")).isEmpty();
    }
}
