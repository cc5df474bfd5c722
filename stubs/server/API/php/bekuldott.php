<?php
// Stands in for the app's web service: stores a submission, one JSON file a person, with the
// person's photos beside it, in $MENEDEKES_STORE (else stubs/stored), and replies one entry a person.
require __DIR__ . '/../lib.php';
$persons = $_POST['adatlapok'] ?? null;
if (!is_array($persons)) {
    http_response_code(400);
    header('Content-Type: text/plain');
    exit("No adatlapok posted.\n");
}
$store = getenv('MENEDEKES_STORE') ?: __DIR__ . '/../../../stored';
is_dir($store) || mkdir($store, 0777, true);
$submission = uniqid();
$files = $_FILES['files'] ?? [];
$reply = [];
foreach ($persons as $i => $fields) {
    $id = $submission . '_' . preg_replace('/\W/', '_', $i);
    $received = [];
    $count = 0;
    foreach ((array)($files['name'][$i] ?? []) as $j => $name) {
        $file = ['name' => $files['full_path'][$i][$j] ?? $name, 'size' => $files['size'][$i][$j]];
        $stored = "{$id}_{$j}_" . preg_replace('/[^\w.-]/', '_', $name);
        if ($files['error'][$i][$j]) {
            $file['error'] = $files['error'][$i][$j];
        } elseif (move_uploaded_file($files['tmp_name'][$i][$j], "$store/$stored")) {
            $file['file'] = $stored;
            $count++;
        }
        $received[] = $file;
    }
    $doctypes = $fields['doctypes'] ?? [];
    unset($fields['doctypes']);
    $person = ['id' => $id, 'fields' => $fields, 'doctypes' => $doctypes, 'files' => $received];
    file_put_contents("$store/$id.json", json_encode($person, JSON_PRETTY_PRINT | JSON_UNESCAPED_UNICODE | JSON_UNESCAPED_SLASHES));
    $reply[] = ['id' => $id, 'files' => $count];
}
reply_json($reply);
