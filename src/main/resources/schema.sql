-- 建表与管理员用户、管理员角色（id 均为 1），可重复执行；状态 00A 为有效
CREATE TABLE IF NOT EXISTS sys_user (
    user_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    dept_id BIGINT,
    username VARCHAR(64) NOT NULL,
    nick_name VARCHAR(64),
    password VARCHAR(100),
    phone VARCHAR(32),
    email VARCHAR(128),
    sex VARCHAR(8),
    avatar MEDIUMTEXT,
    status VARCHAR(8) DEFAULT '00A',
    remark VARCHAR(500),
    last_login_time DATETIME,
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_role (
    role_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    role_name VARCHAR(64),
    role_code VARCHAR(64),
    data_scope VARCHAR(8),
    status VARCHAR(8) DEFAULT '00A',
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_dept (
    dept_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    parent_id BIGINT NOT NULL DEFAULT 0,
    dept_name VARCHAR(64),
    sort INT NOT NULL DEFAULT 0,
    status VARCHAR(8) DEFAULT '00A',
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_post (
    post_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    post_name VARCHAR(64),
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_resource (
    resource_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    parent_id BIGINT NOT NULL DEFAULT 0,
    name VARCHAR(64),
    type CHAR(1),
    path VARCHAR(255),
    component VARCHAR(255),
    query VARCHAR(255),
    icon VARCHAR(64),
    permission VARCHAR(128),
    sort INT NOT NULL DEFAULT 0,
    iframe BOOLEAN NOT NULL DEFAULT FALSE,
    hidden BOOLEAN NOT NULL DEFAULT FALSE,
    cache BOOLEAN NOT NULL DEFAULT FALSE,
    status VARCHAR(8) DEFAULT '00A',
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_dict (
    dict_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    dict_name VARCHAR(64),
    dict_type VARCHAR(64),
    status VARCHAR(8) DEFAULT '00A',
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_dict_data (
    dict_data_id BIGINT AUTO_INCREMENT PRIMARY KEY,
    dict_type VARCHAR(64),
    dict_label VARCHAR(64),
    dict_value VARCHAR(64),
    status VARCHAR(8) DEFAULT '00A',
    create_time DATETIME,
    update_time DATETIME
);

CREATE TABLE IF NOT EXISTS sys_user_role (user_id BIGINT NOT NULL, role_id BIGINT NOT NULL);
CREATE TABLE IF NOT EXISTS sys_user_post (user_id BIGINT NOT NULL, post_id BIGINT NOT NULL);
CREATE TABLE IF NOT EXISTS sys_role_dept (role_id BIGINT NOT NULL, dept_id BIGINT NOT NULL);
CREATE TABLE IF NOT EXISTS sys_role_resource (role_id BIGINT NOT NULL, resource_id BIGINT NOT NULL);

INSERT IGNORE INTO sys_user (user_id, username, nick_name, password, status, create_time)
VALUES (1, 'admin', '管理员', '$2a$10$Rzd1EUZJHLYZJBhqNWuohewL05B5d.zGqL3WT8mgDT1Qv6lfiVh5S', '00A', NOW());

INSERT IGNORE INTO sys_role (role_id, role_name, role_code, status, create_time)
VALUES (1, '超级管理员', 'admin', '00A', NOW());
