<?php
// Stands in for the app's web service: the code list ap_rendelkezem.
require __DIR__ . '/../lib.php';
reply_json(code_list('ap_rendelkezem'));
