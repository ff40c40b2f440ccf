{"status": "success",
 "AWS_ACCESS_KEY_ID": "c3R1Yi1hd3MtYWNjZXNzLWtleV9fMTY=",
 "AWS_SECRET_KEY": "c3R1Yi1hd3Mtc2VjcmV0LWtleV9fMTY=",
 "YOUTUBE_DEVELOPER_KEY": "c3R1Yi15b3V0dWJlLWtleV9fMTY=",
 "YOUTUBE_DEVELOPER_KEY_CHANNEL": "c3R1Yi15b3V0dWJlLWNoYW5uZWwta2V5X18xNg==",
 "LAST_FM_SERVER_KEY": "c3R1Yi1sYXN0Zm0ta2V5X18xNg==",
 "LAST_FM_STAR_ICON_URL": "http://media.radiohost.example/media/",
 "fast_load_enable": "no",
 "API_times": [
  {"api_name": "design", "last_modify_time": "1700000000"},
  {"api_name": "app-setup", "last_modify_time": "1700000000"},
  {"api_name": "serverview", "last_modify_time": "1700000000"},
  {"api_name": "contact", "last_modify_time": "1700000000"},
  {"api_name": "news", "last_modify_time": "1700000000"}
 ],
 "color_text": "FFFFFF",
 "color_bg": "323131",
 "color_placeholder": "d3d3d3"}
