<?php
// Stands in for the app's web service: the code list okmany.
require __DIR__ . '/../lib.php';
reply_json(code_list('okmany'));
