<?php
// Stands in for the app's web service: the code list iranyitoszam.
require __DIR__ . '/../lib.php';
reply_json(code_list('iranyitoszam'));
