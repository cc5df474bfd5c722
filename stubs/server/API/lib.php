<?php
// Stands in for the app's web service: helpers shared by the scripts in php/.

function reply_json($value)
{
    header('Content-Type: application/json; charset=utf-8');
    echo json_encode($value, JSON_UNESCAPED_UNICODE | JSON_UNESCAPED_SLASHES);
}

// One list of data/kodlistak.json, which holds every code list under its name.
function code_list($name)
{
    return json_decode(file_get_contents(__DIR__ . '/data/kodlistak.json'), true)[$name];
}
