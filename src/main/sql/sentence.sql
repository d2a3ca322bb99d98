-- The phrasebook (assets/sentence.db), built by the Maven build with sqlite3.
-- TITLE.NAME equals the default scene_* strings, which pick the scene icons. A title's SUB_TITLE
-- rows follow each other within a language: SentenceProvider merges adjacent rows of one title.
-- LANGUAGE is the pair Utility.getSpeechLanguagePair gives; RESULT is in the pair's second language.
PRAGMA user_version = 1;
CREATE TABLE TITLE (_id INTEGER PRIMARY KEY, NAME TEXT);
CREATE TABLE SUB_TITLE (_id INTEGER PRIMARY KEY, NAME TEXT, TITLE_ID INTEGER, LANGUAGE TEXT);
CREATE TABLE SENTENCE (_id INTEGER PRIMARY KEY, ORIGINAL TEXT, RESULT TEXT, LANGUAGE TEXT, SUB_TITLE_ID INTEGER);
INSERT INTO TITLE VALUES
 (1, 'Greetings'), (2, 'Transport'), (3, 'Restaurant'), (4, 'Emergency');
INSERT INTO SUB_TITLE VALUES
 (1, 'Hello', 1, 'zh_en'), (2, 'Thanks', 1, 'zh_en'),
 (3, 'Taxi', 2, 'zh_en'), (4, 'Subway', 2, 'zh_en'),
 (5, 'Ordering', 3, 'zh_en'), (6, 'Paying', 3, 'zh_en'),
 (7, 'Help', 4, 'zh_en'), (8, 'Police', 4, 'zh_en'),
 (9, 'Basics', 1, 'zh_jp'), (10, 'Getting around', 2, 'zh_jp'),
 (11, 'At the table', 3, 'zh_jp'), (12, 'Urgent help', 4, 'zh_jp'),
 (13, 'Basics', 1, 'zh_kor'), (14, 'Getting around', 2, 'zh_kor'),
 (15, 'At the table', 3, 'zh_kor'), (16, 'Urgent help', 4, 'zh_kor');
INSERT INTO SENTENCE (ORIGINAL, RESULT, LANGUAGE, SUB_TITLE_ID) VALUES
 ('你好', 'Hello.', 'zh_en', 1),
 ('很高兴认识你', 'Nice to meet you.', 'zh_en', 1),
 ('早上好', 'Good morning.', 'zh_en', 1),
 ('谢谢', 'Thank you.', 'zh_en', 2),
 ('不客气', 'You''re welcome.', 'zh_en', 2),
 ('请带我去这个地址', 'Please take me to this address.', 'zh_en', 3),
 ('到机场多少钱', 'How much is it to the airport?', 'zh_en', 3),
 ('地铁站在哪里', 'Where is the subway station?', 'zh_en', 4),
 ('一张票多少钱', 'How much is one ticket?', 'zh_en', 4),
 ('请给我菜单', 'The menu, please.', 'zh_en', 5),
 ('我要一杯水', 'I would like a glass of water.', 'zh_en', 5),
 ('请结账', 'The bill, please.', 'zh_en', 6),
 ('可以刷卡吗', 'Can I pay by card?', 'zh_en', 6),
 ('救命', 'Help!', 'zh_en', 7),
 ('请帮帮我', 'Please help me.', 'zh_en', 7),
 ('请叫警察', 'Please call the police.', 'zh_en', 8),
 ('我的钱包被偷了', 'My wallet was stolen.', 'zh_en', 8),
 ('你好', 'こんにちは', 'zh_jp', 9),
 ('谢谢', 'ありがとうございます', 'zh_jp', 9),
 ('请带我去这个地址', 'この住所までお願いします', 'zh_jp', 10),
 ('地铁站在哪里', '地下鉄の駅はどこですか', 'zh_jp', 10),
 ('请给我菜单', 'メニューをください', 'zh_jp', 11),
 ('请结账', 'お会計をお願いします', 'zh_jp', 11),
 ('救命', '助けて', 'zh_jp', 12),
 ('请叫警察', '警察を呼んでください', 'zh_jp', 12),
 ('你好', '안녕하세요', 'zh_kor', 13),
 ('谢谢', '감사합니다', 'zh_kor', 13),
 ('请带我去这个地址', '이 주소로 가 주세요', 'zh_kor', 14),
 ('地铁站在哪里', '지하철역이 어디예요?', 'zh_kor', 14),
 ('请给我菜单', '메뉴판 주세요', 'zh_kor', 15),
 ('请结账', '계산해 주세요', 'zh_kor', 15),
 ('救命', '도와주세요', 'zh_kor', 16),
 ('请叫警察', '경찰을 불러 주세요', 'zh_kor', 16);
