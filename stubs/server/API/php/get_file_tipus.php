<?php
// Stands in for the app's web service: the photos that this person must hand in.
// Types without "okmany" are for everyone; the others only for the posted okmany_tip_id.
require __DIR__ . '/../lib.php';
$types = [];
foreach (code_list('file_tipus') as $type) {
    $document = $type['okmany'] ?? null;
    unset($type['okmany']);
    if ($document === null || $document === ($_POST['okmany_tip_id'] ?? '')) {
        $types[] = $type;
    }
}
reply_json($types);
