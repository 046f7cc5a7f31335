-- Plain schema and seed rows of the shipped database cyej.db (res/raw/cyej, DES-encrypted, key in
-- res/raw/cyj). Tables and column types follow MyDataBaseHelper.onCreate; city is read by
-- DBLogic.queryCity and created by nothing else. user_version is the version the providers pass.
PRAGMA user_version = 2;

CREATE TABLE userinfo (_id INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,
	name VARCHAR(50)  NOT NULL,
	password VARCHAR(50)  NOT NULL,
	post VARCHAR(50)  NULL,
	industrytype INTEGER  NOT NULL,
	company VARCHAR(100)  NULL,
	cornet VARCHAR(50) NOT NULL,
	pic VARCHAR(50)  NULL,
	abbreviation VARCHAR(50)  NULL,
	tj VARCHAR(50)  NULL,
	state VARCHAR(50)  NULL,
	vtime VARCHAR(50)  NULL,
	city VARCHAR(50)  NULL,
	fk VARCHAR(50)  NULL,
	empty3 VARCHAR(50)  NULL,
	empty4 VARCHAR(50)  NULL,
	empty5 VARCHAR(50)  NULL,
	empty6 VARCHAR(50)  NULL,
	empty7 VARCHAR(50)  NULL,
	empty8 VARCHAR(50)  NULL,
	empty9 VARCHAR(50)  NULL,
	empty10 VARCHAR(50)  NULL);

CREATE TABLE calllog (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,
	phonenumber VARCHAR(50)  NOT NULL,
	name VARCHAR(50)  NOT NULL,
	company VARCHAR(100)  NULL,
	callstate VARCHAR(50)  NOT NULL,
	time VARCHAR(50)  NOT NULL,
	empty0 VARCHAR(50)   NULL,
	empty1 VARCHAR(50)   NULL,
	empty2 VARCHAR(50)   NULL,
	empty3 VARCHAR(50)   NULL,
	empty4 VARCHAR(50)   NULL,
	empty5 VARCHAR(50)   NULL,
	empty6 VARCHAR(50)   NULL,
	empty7 VARCHAR(50)   NULL,
	empty8 VARCHAR(50)   NULL,
	empty9 VARCHAR(50)   NULL);

CREATE TABLE messagelog (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,
	askid VARCHAR(50)  NULL,
	cornet VARCHAR(50)  NOT NULL,
	name VARCHAR(50)  NOT NULL,
	messagetype VARCHAR(50)  NOT NULL,
	messagecontent VARCHAR(100)  NOT NULL,
	time VARCHAR(50)  NOT NULL,
	actiontype VARCHAR(50)  NULL,
	isread VARCHAR(50)  NOT NULL,
	groupid VARCHAR(50)   NULL,
	acceptorrefused VARCHAR(50)   NULL,
	empty2 VARCHAR(50)   NULL,
	empty3 VARCHAR(50)   NULL,
	empty4 VARCHAR(50)   NULL,
	empty5 VARCHAR(50)   NULL,
	empty6 VARCHAR(50)   NULL,
	empty7 VARCHAR(50)   NULL,
	empty8 VARCHAR(50)   NULL,
	empty9 VARCHAR(50)   NULL);

CREATE TABLE messagelist (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,
	askid VARCHAR(50)  NULL,
	cornet VARCHAR(50)  NOT NULL,
	name VARCHAR(50)  NOT NULL,
	messagetype VARCHAR(50)  NOT NULL,
	messagecontent VARCHAR(100)  NOT NULL,
	time VARCHAR(50)  NOT NULL,
	actiontype VARCHAR(50)  NULL,
	isread VARCHAR(50)  NOT NULL,
	groupid VARCHAR(50)   NULL,
	acceptorrefused VARCHAR(50)   NULL,
	empty2 VARCHAR(50)   NULL,
	empty3 VARCHAR(50)   NULL,
	empty4 VARCHAR(50)   NULL,
	empty5 VARCHAR(50)   NULL,
	empty6 VARCHAR(50)   NULL,
	empty7 VARCHAR(50)   NULL,
	empty8 VARCHAR(50)   NULL,
	empty9 VARCHAR(50)   NULL);

CREATE TABLE gongying (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,
	fk VARCHAR(50)  NOT NULL,
	cornet VARCHAR(50)  NULL,
	type VARCHAR(50)  NOT NULL,
	name VARCHAR(50)  NULL,
	content VARCHAR(50)  NOT NULL,
	time VARCHAR(50)   NULL,
	askid VARCHAR(50)   NULL,
	evaluate VARCHAR(50)   NULL,
	empty0 VARCHAR(50)   NULL,
	empty1 VARCHAR(50)   NULL,
	empty2 VARCHAR(50)   NULL,
	empty3 VARCHAR(50)   NULL,
	empty4 VARCHAR(50)   NULL,
	empty5 VARCHAR(50)   NULL,
	empty6 VARCHAR(50)   NULL,
	empty7 VARCHAR(50)   NULL,
	empty8 VARCHAR(50)   NULL,
	empty9 VARCHAR(50)   NULL);

-- empty2 is NULL for a banner, 'micro' for the micro-blog ad, 'scoreshop' for score-shop ads.
CREATE TABLE adv (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,
	advid VARCHAR(50)  NOT NULL,
	path VARCHAR(50)   NULL,
	title VARCHAR(50)   NULL,
	content VARCHAR(50)   NULL,
	empty0 VARCHAR(50)   NULL,
	empty1 VARCHAR(50)   NULL,
	empty2 VARCHAR(50)   NULL,
	empty3 VARCHAR(50)   NULL,
	empty4 VARCHAR(50)   NULL,
	empty5 VARCHAR(50)   NULL,
	empty6 VARCHAR(50)   NULL,
	empty7 VARCHAR(50)   NULL,
	empty8 VARCHAR(50)   NULL,
	empty9 VARCHAR(50)   NULL);

-- type joins userinfo.industrytype.
CREATE TABLE industry (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,
	type VARCHAR(50)  NOT NULL,
	content VARCHAR(50) NOT  NULL,
	empty1 VARCHAR(50) NULL,
	empty2 VARCHAR(50) NULL,
	empty3 VARCHAR(50) NULL,
	empty4 VARCHAR(50) NULL,
	empty5 VARCHAR(50) NULL,
	empty6 VARCHAR(50) NULL,
	empty7 VARCHAR(50) NULL,
	empty8 VARCHAR(50) NULL,
	empty9 VARCHAR(50) NULL,
	empty0 VARCHAR(50) NULL);

CREATE TABLE downloadheadlist (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,
	url VARCHAR(50) NULL,
	imagepath VARCHAR(50) NULL,
	name VARCHAR(50) NULL,
	empty1 VARCHAR(50) NULL,
	empty2 VARCHAR(50) NULL);

CREATE TABLE cache(_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,
	name VARCHAR(50) NULL,
	data BLOB NULL);

-- abbreviation: lower-case pinyin initials; the city list sorts by it and heads each group
-- with its first letter.
CREATE TABLE city (_id  INTEGER  PRIMARY KEY AUTOINCREMENT NOT NULL,
	city VARCHAR(50) NOT NULL,
	abbreviation VARCHAR(50) NOT NULL);

-- The six banner slots ShowFrontActivity seeds; UpdateManager updates them by _id.
INSERT INTO adv (_id, advid, title, content) VALUES (1, '0', '广告位1', '广告位1');
INSERT INTO adv (_id, advid, title, content) VALUES (2, '0', '广告位2', '广告位2');
INSERT INTO adv (_id, advid, title, content) VALUES (3, '0', '广告位3', '广告位3');
INSERT INTO adv (_id, advid, title, content) VALUES (4, '0', '广告位4', '广告位4');
INSERT INTO adv (_id, advid, title, content) VALUES (5, '0', '广告位5', '广告位5');
INSERT INTO adv (_id, advid, title, content) VALUES (6, '0', '广告位6', '广告位6');

INSERT INTO industry (type, content) VALUES ('1', '金融投资');
INSERT INTO industry (type, content) VALUES ('2', '房地产');
INSERT INTO industry (type, content) VALUES ('3', '制造业');
INSERT INTO industry (type, content) VALUES ('4', '信息技术');
INSERT INTO industry (type, content) VALUES ('5', '商贸零售');
INSERT INTO industry (type, content) VALUES ('6', '餐饮酒店');
INSERT INTO industry (type, content) VALUES ('7', '教育培训');
INSERT INTO industry (type, content) VALUES ('8', '医疗健康');
INSERT INTO industry (type, content) VALUES ('9', '文化传媒');
INSERT INTO industry (type, content) VALUES ('10', '其他');

INSERT INTO city (city, abbreviation) VALUES ('北京', 'bj');
INSERT INTO city (city, abbreviation) VALUES ('上海', 'sh');
INSERT INTO city (city, abbreviation) VALUES ('天津', 'tj');
INSERT INTO city (city, abbreviation) VALUES ('重庆', 'cq');
INSERT INTO city (city, abbreviation) VALUES ('广州', 'gz');
INSERT INTO city (city, abbreviation) VALUES ('深圳', 'sz');
INSERT INTO city (city, abbreviation) VALUES ('杭州', 'hz');
INSERT INTO city (city, abbreviation) VALUES ('南京', 'nj');
INSERT INTO city (city, abbreviation) VALUES ('苏州', 'sz');
INSERT INTO city (city, abbreviation) VALUES ('武汉', 'wh');
INSERT INTO city (city, abbreviation) VALUES ('成都', 'cd');
INSERT INTO city (city, abbreviation) VALUES ('西安', 'xa');
INSERT INTO city (city, abbreviation) VALUES ('长沙', 'cs');
INSERT INTO city (city, abbreviation) VALUES ('郑州', 'zz');
INSERT INTO city (city, abbreviation) VALUES ('济南', 'jn');
INSERT INTO city (city, abbreviation) VALUES ('青岛', 'qd');
INSERT INTO city (city, abbreviation) VALUES ('大连', 'dl');
INSERT INTO city (city, abbreviation) VALUES ('沈阳', 'sy');
INSERT INTO city (city, abbreviation) VALUES ('哈尔滨', 'heb');
INSERT INTO city (city, abbreviation) VALUES ('长春', 'cc');
INSERT INTO city (city, abbreviation) VALUES ('石家庄', 'sjz');
INSERT INTO city (city, abbreviation) VALUES ('太原', 'ty');
INSERT INTO city (city, abbreviation) VALUES ('合肥', 'hf');
INSERT INTO city (city, abbreviation) VALUES ('福州', 'fz');
INSERT INTO city (city, abbreviation) VALUES ('厦门', 'xm');
INSERT INTO city (city, abbreviation) VALUES ('南昌', 'nc');
INSERT INTO city (city, abbreviation) VALUES ('南宁', 'nn');
INSERT INTO city (city, abbreviation) VALUES ('昆明', 'km');
INSERT INTO city (city, abbreviation) VALUES ('贵阳', 'gy');
INSERT INTO city (city, abbreviation) VALUES ('海口', 'hk');
INSERT INTO city (city, abbreviation) VALUES ('兰州', 'lz');
INSERT INTO city (city, abbreviation) VALUES ('西宁', 'xn');
INSERT INTO city (city, abbreviation) VALUES ('银川', 'yc');
INSERT INTO city (city, abbreviation) VALUES ('乌鲁木齐', 'wlmq');
INSERT INTO city (city, abbreviation) VALUES ('呼和浩特', 'hhht');
INSERT INTO city (city, abbreviation) VALUES ('拉萨', 'ls');
INSERT INTO city (city, abbreviation) VALUES ('宁波', 'nb');
INSERT INTO city (city, abbreviation) VALUES ('无锡', 'wx');
INSERT INTO city (city, abbreviation) VALUES ('温州', 'wz');
INSERT INTO city (city, abbreviation) VALUES ('佛山', 'fs');
INSERT INTO city (city, abbreviation) VALUES ('东莞', 'dg');
INSERT INTO city (city, abbreviation) VALUES ('珠海', 'zh');
INSERT INTO city (city, abbreviation) VALUES ('汕头', 'st');
INSERT INTO city (city, abbreviation) VALUES ('烟台', 'yt');
INSERT INTO city (city, abbreviation) VALUES ('保定', 'bd');
INSERT INTO city (city, abbreviation) VALUES ('洛阳', 'ly');
INSERT INTO city (city, abbreviation) VALUES ('徐州', 'xz');
INSERT INTO city (city, abbreviation) VALUES ('常州', 'cz');
INSERT INTO city (city, abbreviation) VALUES ('泉州', 'qz');
INSERT INTO city (city, abbreviation) VALUES ('桂林', 'gl');
