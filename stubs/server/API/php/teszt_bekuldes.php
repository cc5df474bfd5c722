<?php
// Stands in for the app's web service: replies as plain text what it received, stores nothing.
header('Content-Type: text/plain; charset=utf-8');

function print_field($key, $value)
{
    if (!is_array($value)) {
        echo "$key=$value\n";
        return;
    }
    foreach ($value as $index => $item) {
        print_field("{$key}[$index]", $item);
    }
}

// $file holds name, full_path, size, error ... each nested the way the field name nests.
function print_file($key, $file)
{
    if (!is_array($file['name'])) {
        echo "FILE $key: ", $file['full_path'] ?? $file['name'], ", $file[size] bytes",
            $file['error'] ? ", error $file[error]" : '', "\n";
        return;
    }
    foreach (array_keys($file['name']) as $index) {
        print_file("{$key}[$index]", array_map(fn($part) => $part[$index], $file));
    }
}

foreach ($_POST as $key => $value) {
    print_field($key, $value);
}
foreach ($_FILES as $key => $file) {
    print_file($key, $file);
}
